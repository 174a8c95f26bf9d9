/*
 * Exercises the day's purchase-list screen against a fresh in-memory H2 database for each test,
 * and checks both the table and what the data class stored. open points the database property at a
 * new numbered database, builds AppView, gets the DataLogicProduct instance, seeds the given
 * entries, then loads and shows the view on the FX thread. Checks go through the table items
 * (listed) and through getCourseByDate for a day (stored). Failures are detected by counting
 * notifications through Fx and by text appended to the log file.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.dao.DataLogicProduct;
import com.telvozo.example.PopupExample;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.CourseView;
import com.telvozo.pos.util.DateUtils;
import com.telvozo.pos.util.LogToFile;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CoursesControllerTest {

    private static final LocalDate TODAY = LocalDate.now();
    /**
     * Incremented on every open, so each test gets its own database name.
     */
    private static int databases;
    private Stage stage;
    private DataLogicProduct dao;

    private CoursesController open(Course... existing) throws Exception {
        // Set before AppView is built because its constructor reads the property; the reconnect in
        // the date test reads the same value back.
        System.setProperty(AppView.DB_URL_PROPERTY, "jdbc:h2:mem:courses" + (++databases));
        AppView app = new AppView();
        // getBean caches this instance, so any later getBean call with the same name returns it.
        dao = (DataLogicProduct) app.getBean("com.telvozo.dao.DataLogicProduct");
        for (Course course : existing) {
            dao.addCource(course);
        }
        return Fx.call(() -> {
            stage = new Stage(StageStyle.UNDECORATED);
            CoursesController controller = PopupExample.load("Courses.fxml", stage);
            controller.init(app, stage);
            stage.show();
            return controller;
        });
    }

    @AfterEach
    void closeStage() throws Exception {
        Fx.run(stage::close);
    }

    /**
     * created is always the current time; only the validation time differs between entries,
     * converted in the system time zone.
     */
    private static Course course(String product, double unit, double price, LocalDateTime validation) {
        Course course = new Course();
        course.setProduct(product);
        course.setUnit(unit);
        course.setPrice(price);
        course.setCreated(new Date());
        course.setDate_validation(Date.from(validation.atZone(ZoneId.systemDefault()).toInstant()));
        return course;
    }

    private static List<String> listed(CoursesController controller) {
        // Each item is cast to CourseView, the row type the table is expected to hold.
        List<?> items = controller.tableView.getItems();
        return items.stream().map(item -> ((CourseView) item).getProduct()).collect(Collectors.toList());
    }

    private List<Course> stored(LocalDate day) throws Exception {
        // Queries with the day's midnight in the system zone, as DateUtils.asDate converts it.
        return dao.getCourseByDate(DateUtils.asDate(day));
    }

    private static void fill(CoursesController controller, String product, String unit, String price) {
        controller.text_product.setText(product);
        controller.qtt.setText(unit);
        controller.text_price.setText(price);
    }

    private static void press(Node node) {
        // Fires a primary-button press directly at the node with the primary-down flag set; the
        // tests use it to pick which field the keypad types into.
        node.fireEvent(new MouseEvent(MouseEvent.MOUSE_PRESSED, 0, 0, 0, 0, MouseButton.PRIMARY, 1,
                false, false, false, false, true, false, false, false, false, false, null));
    }

    @Test
    void openingListsOnlyTodaysEntries() throws Exception {
        // Boundaries: midnight and 23:59 today are listed, 23:59 yesterday and midnight tomorrow
        // are not, and the order follows insertion.
        CoursesController controller = open(
                course("Pain", 1, 2, TODAY.atStartOfDay()),
                course("Beurre", 1, 3, TODAY.minusDays(1).atTime(23, 59)),
                course("Lait", 6, 1, TODAY.atTime(23, 59)),
                course("Oeufs", 12, 4, TODAY.plusDays(1).atStartOfDay()));
        assertEquals(List.of("Pain", "Lait"), listed(controller));
    }

    @Test
    void addingStoresTheEntryAndClearsTheFields() throws Exception {
        CoursesController controller = open();
        Fx.run(() -> {
            fill(controller, "Tomates", "2", "3.5");
            controller.valid();
            // An empty quantity is accepted and stored as 0.0.
            fill(controller, "Oignons", "", "1");
            controller.valid();
        });
        assertEquals(List.of("Tomates", "Oignons"), listed(controller));
        // All three fields are cleared after each successful add.
        assertEquals("", controller.text_product.getText() + controller.qtt.getText() + controller.text_price.getText());
        Course tomatoes = stored(TODAY).get(0);
        assertEquals(2.0, tomatoes.getUnit());
        assertEquals(3.5, tomatoes.getPrice());
        assertEquals(0.0, stored(TODAY).get(1).getUnit());

        String refused = "Merci de saisir le nom du produit";
        long before = Fx.notifications(NotifyType.DEFAULT_NOTIFICATION, refused);
        Fx.run(() -> {
            // An empty product name is refused with a default-coloured notification, and the count
            // of stored entries stays at two.
            fill(controller, "", "1", "1");
            controller.valid();
        });
        assertEquals(2, stored(TODAY).size());
        assertTrue(Fx.notifications(NotifyType.DEFAULT_NOTIFICATION, refused) > before);
    }

    @Test
    void editingUpdatesTheSelectedEntry() throws Exception {
        CoursesController controller = open(course("Pain", 1, 2, TODAY.atTime(8, 0)), course("Lait", 6, 1, TODAY.atTime(9, 0)));
        // Id of the second stored entry, checked later to prove that editing updated this entry
        // and did not insert a new one.
        int id = stored(TODAY).get(1).getId();
        Fx.run(() -> {
            // Selecting a row copies its values into the fields, with numbers in Double.toString
            // form such as 6.0.
            controller.tableView.getSelectionModel().select(1);
            assertEquals("Lait", controller.text_product.getText());
            assertEquals("6.0", controller.qtt.getText());
            assertEquals("1.0", controller.text_price.getText());
            fill(controller, "Lait entier", "4", "1.25");
            // With a row selected, valid updates that entry in place.
            controller.valid();
        });
        assertEquals(List.of("Pain", "Lait entier"), listed(controller));
        Course milk = stored(TODAY).get(1);
        assertEquals(id, milk.getId());
        assertEquals(4.0, milk.getUnit());
        assertEquals(1.25, milk.getPrice());
        assertEquals(2, stored(TODAY).size());
    }

    @Test
    void deletingRemovesTheSelectedEntry() throws Exception {
        CoursesController controller = open(course("Pain", 1, 2, TODAY.atTime(8, 0)), course("Lait", 6, 1, TODAY.atTime(9, 0)));
        Fx.run(() -> {
            controller.tableView.getSelectionModel().select(0);
            // Removes the selected entry from both the table and the database.
            controller.deleteCourse();
        });
        assertEquals(List.of("Lait"), listed(controller));
        assertEquals("Lait", stored(TODAY).get(0).getProduct());
        assertEquals(1, stored(TODAY).size());
    }

    @Test
    void anotherDateListsAndStoresUnderThatDay() throws Exception {
        LocalDate yesterday = TODAY.minusDays(1);
        CoursesController controller = open(course("Pain", 1, 2, TODAY.atTime(8, 0)), course("Sel", 1, 1, yesterday.atTime(12, 0)));
        Fx.run(() -> {
            // Changing the date reloads the list for that day, and entries added then are stored
            // under it: yesterday ends with two entries and today keeps one.
            controller.datePicker.setValue(yesterday);
            assertEquals(List.of("Sel"), listed(controller));
            fill(controller, "Poivre", "1", "2");
            controller.valid();
        });
        assertEquals(List.of("Sel", "Poivre"), listed(controller));
        assertEquals(2, stored(yesterday).size());
        assertEquals(1, stored(TODAY).size());

        String failed = "Chargement des courses impossible";
        long before = Fx.notifications(NotifyType.ERROR_NOTIFICATION, failed);
        // A second connection to the same database renames the table, so the next reload fails.
        try (Connection other = DriverManager.getConnection(System.getProperty(AppView.DB_URL_PROPERTY))) {
            other.createStatement().execute("ALTER TABLE COURSE RENAME TO COURSE_OLD");
        }
        Fx.run(() -> controller.datePicker.setValue(TODAY));
        // The failed reload leaves the table empty and shows the loading error.
        assertEquals(List.of(), listed(controller));
        assertTrue(Fx.notifications(NotifyType.ERROR_NOTIFICATION, failed) > before);
    }

    @Test
    void keypadTypesIntoPriceOrQuantity() throws Exception {
        CoursesController controller = open();
        Fx.run(() -> {
            // Keypad input goes to the price field until another field is pressed; a point typed
            // into an empty field is dropped, so point, 1, point, 5 gives 1.5.
            controller.selectPoint();
            controller.select1();
            controller.selectPoint();
            controller.select5();
            press(controller.qtt);
            // Same rule in the quantity field: point, 2, 0, back leaves 2.
            controller.selectPoint();
            controller.select2();
            controller.select0();
            controller.selectBack();
            press(controller.text_price);
            // Typing resumes after the price's 1.5: 9, 8, back gives 1.59.
            controller.select9();
            controller.select8();
            controller.selectBack();
        });
        assertEquals("1.59", controller.text_price.getText());
        assertEquals("2", controller.qtt.getText());
    }

    @Test
    void badNumberSavesNothingAndIsLoggedAndShown() throws Exception {
        Path log = Path.of(LogToFile.FILE);
        // Log size before the test (0 when there is no file), so only text this test appends is
        // examined.
        long logged = Files.exists(log) ? Files.size(log) : 0;
        long notAdded = Fx.notifications(NotifyType.ERROR_NOTIFICATION, "Produit non ajouté");
        long notSaved = Fx.notifications(NotifyType.ERROR_NOTIFICATION, "Produit non enregistré");
        CoursesController controller = open(course("Pain", 1, 2, TODAY.atTime(8, 0)));
        Fx.run(() -> {
            // A malformed price fails both when adding and when editing the selected row, and
            // neither attempt reaches the database.
            fill(controller, "Sel", "1", "1.2.3");
            controller.valid();
            controller.tableView.getSelectionModel().select(0);
            fill(controller, "Pain complet", "1", "1.2.3");
            controller.valid();
            controller.tableView.getSelectionModel().clearSelection();
            // Selecting the row again reloads its fields, so they show the stored name rather than
            // the edited one.
            controller.tableView.getSelectionModel().select(0);
        });
        assertEquals("Pain", controller.text_product.getText());
        assertTrue(Fx.notifications(NotifyType.ERROR_NOTIFICATION, "Produit non ajouté") > notAdded);
        assertTrue(Fx.notifications(NotifyType.ERROR_NOTIFICATION, "Produit non enregistré") > notSaved);
        assertEquals(1, stored(TODAY).size());
        assertEquals(2.0, stored(TODAY).get(0).getPrice());
        String added = Files.readString(log).substring((int) logged);
        // Counts occurrences as the number of pieces minus one: exactly two, one for each failed
        // save.
        assertEquals(2, added.split("NumberFormatException").length - 1);
    }
}
