/*
 * Manages the purchase entries ("courses") of one day. It loads the Course records for the date in
 * the date picker through DataLogicProduct and shows them as CourseView rows in a table. Product,
 * price and quantity are entered in text fields, with an on-screen keypad for the two numeric
 * ones. Selecting a row makes it currentCourse and fills the fields, so valid updates that entry;
 * otherwise valid adds a new one, and deleteCourse removes the selected one. After each successful
 * write the list is reloaded from the store and the fields are cleared.
 */
package com.telvozo.controllers;

import com.telvozo.basic.BasicException;
import com.telvozo.beans.DateUtils;
import com.telvozo.dao.DataLogicProduct;
import com.telvozo.pos.forms.AppView;
import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;
import com.telvozo.pos.ticket.Course;
import com.telvozo.pos.ticket.CourseView;
import com.telvozo.pos.util.LogToFile;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.scene.control.DatePicker;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.input.MouseEvent;
import javafx.scene.text.Text;
import javafx.stage.Stage;
import javafx.util.Callback;

import javax.swing.JFrame;

public class CoursesController {

    @FXML
    TableView tableView;
    @FXML
    TableColumn product;
    @FXML
    TableColumn unit;
    @FXML
    TableColumn price;
    @FXML
    TextField text_product;
    @FXML
    DatePicker datePicker;
    @FXML
    TextField text_price;
    @FXML
    TextField qtt;
    /**
     * Decides which field the keypad writes to: true for the price and false for the quantity. It
     * starts true and is flipped by mouse presses on the two fields.
     */
    private boolean textPrice;
    private static final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static final SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm");
    private AppView app;
    private Date date;
    private DataLogicProduct dlProducts;
    /**
     * Entry being edited. It is set only by table selection and reset to null on every reload,
     * which is what makes valid choose between updating and adding.
     */
    private Course currentCourse;
    /**
     * Kept in the same order as the table rows, so a selected row index can be used directly as an
     * index into this list.
     */
    private List<Course> courses;
    int row = -1;
    private static double widthPane = 700;
    private Stage stage;

    /**
     * Must run before any other method, because it fetches the DataLogicProduct bean, wires the
     * listeners and does the first load for today.
     */
    public void init(AppView app, Stage stage) throws BasicException {
        this.stage = stage;
        this.app = app;
        text_product.setPromptText("Nom produit");
        text_price.setPromptText("Prix");
        qtt.setPromptText("Quantité");
        datePicker.getProperties().put("vkType", 4);
        textPrice = true;
        text_price.getProperties().put("vkType", 4);
        qtt.getProperties().put("vkType", 4);
        // Pressing a field chooses the keypad's target; the price stays the target until qtt is
        // pressed.
        text_price.setOnMousePressed(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                textPrice = true;
            }
        });

        qtt.setOnMousePressed(new EventHandler<MouseEvent>() {

            @Override
            public void handle(MouseEvent event) {
                textPrice = false;
            }
        });
        dlProducts = (DataLogicProduct) this.app.getBean("com.telvozo.dao.DataLogicProduct");
        courses = new ArrayList<>();
        tableView.setFixedCellSize(40);
        // Maps the selected row back to its Course by index and copies its values into the edit
        // fields; an index of -1, meaning no selection, is ignored.
        tableView.getSelectionModel().selectedItemProperty().addListener(new ChangeListener() {

            @Override
            public void changed(ObservableValue observableValue, Object oldValue, Object newValue) {
                if (tableView.getSelectionModel().getSelectedIndex() != -1) {
                    int row = tableView.getSelectionModel().getSelectedIndex();
                    if (row != -1) {

                        currentCourse = courses.get(row);
                        loadCourse();
                    }
                }
            }
        });
        // Date used both to query the list and to stamp added or updated entries; it starts at
        // today and follows the picker afterwards.
        date = DateUtils.getToday();
        datePicker.setShowWeekNumbers(false);
        datePicker.setValue(LocalDate.now());
        // Picking a date converts the LocalDate to a Date and reloads, which also drops any
        // current selection.
        datePicker.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                LocalDate datePickerValue = datePicker.getValue();
                date = com.telvozo.pos.util.DateUtils.asDate(datePickerValue);
                loadCourses();
            }
        });

        // Renders the product as a Text whose wrapping width follows the column width minus 35, so
        // long names wrap. For example, a 200-pixel column wraps at 165.
        Callback<TableColumn<CourseView, String>, TableCell<CourseView, String>> cellFactoryProduct
                = new Callback<TableColumn<CourseView, String>, TableCell<CourseView, String>>() {
            @Override
            public TableCell call(final TableColumn<CourseView, String> param) {
                final TableCell<CourseView, String> cell = new TableCell<CourseView, String>() {

                    @Override
                    public void updateItem(String item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            Text text = new Text(item);
                            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                            text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                            setGraphic(text);

                        } else {
                            setGraphic(null);
                        }
                    }

                };

                return cell;
            };

        };

        Callback<TableColumn<CourseView, Double>, TableCell<CourseView, Double>> cellFactoryUnit
                = new Callback<TableColumn<CourseView, Double>, TableCell<CourseView, Double>>() {
            @Override
            public TableCell call(final TableColumn<CourseView, Double> param) {
                final TableCell<CourseView, Double> cell = new TableCell<CourseView, Double>() {

                    @Override
                    public void updateItem(Double item, boolean empty) {
                        super.updateItem(item, empty);
                        if (item != null && !empty) {
                            Text text = new Text(item.toString());
                            text.setStyle("-fx-padding: 5px 30px 5px 5px;-fx-text-alignment:center;");
                            text.wrappingWidthProperty().bind(getTableColumn().widthProperty().subtract(35));
                            setGraphic(text);

                        } else {
                            setGraphic(null);
                        }
                    }

                };

                return cell;
            };

        };

        product.setCellFactory(cellFactoryProduct);
        unit.setCellFactory(cellFactoryUnit);
        // The price column reuses the Double renderer of the unit column because both hold Double
        // values.
        price.setCellFactory(cellFactoryUnit);
        // Each PropertyValueFactory reads the CourseView property of the same name through its
        // property method or getter.
        product.setCellValueFactory(new PropertyValueFactory<>("product"));
        unit.setCellValueFactory(new PropertyValueFactory<>("unit"));
        price.setCellValueFactory(new PropertyValueFactory<>("price"));
        loadCourses();
    }

    /**
     * Replaces the list with the store's entries for date and rebuilds the table from it.
     */
    private void loadCourses() {
        currentCourse = null;
        try {

            courses = dlProducts.getCourseByDate(date);
            buildLines();
        } catch (Exception ex) {
            LogToFile.log("sever", ex.getMessage(), ex);
            // The list of the previous date must not stay on screen under the new one.
            courses = new ArrayList<>();
            buildLines();
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Chargement des courses impossible", 1500, NPosition.BOTTOM_RIGHT);
        }
    }

    /**
     * Fills the three fields from currentCourse; the numbers are shown in Double form, so a
     * quantity of 2 appears as "2.0".
     */
    private void loadCourse() {
        if (currentCourse != null) {
            text_product.setText(currentCourse.getProduct());
            text_price.setText(String.valueOf(currentCourse.getPrice()));
            qtt.setText(String.valueOf(currentCourse.getUnit()));
        }

    }

    /**
     * Copies product, unit and price from each Course into a new CourseView and sets the result as
     * the table's items, in the same order as courses.
     */
    private void buildLines() {
        List<CourseView> items = new ArrayList<>();
        for (Course course : courses) {
            items.add(new CourseView(course.getProduct(), course.getUnit(), course.getPrice()));
        }
        ObservableList<CourseView> data = FXCollections.observableArrayList(items);
        tableView.setItems(data);
    }

    public void printTicket() {
        if (currentCourse != null) {

            
        }
    }
    
    public void closePopUp(){
        stage.close();
    }

    /**
     * Each digit key appends to whichever field textPrice names.
     */
    public void select0() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "0");
        } else {
            qtt.setText(qtt.getText() + "0");
        }

    }

    public void select1() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "1");
        } else {
            qtt.setText(qtt.getText() + "1");
        }

    }

    public void select2() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "2");
        } else {
            qtt.setText(qtt.getText() + "2");
        }

    }

    public void select3() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "3");
        } else {
            qtt.setText(qtt.getText() + "3");
        }

    }

    public void select4() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "4");
        } else {
            qtt.setText(qtt.getText() + "4");
        }

    }

    public void select5() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "5");
        } else {
            qtt.setText(qtt.getText() + "5");
        }

    }

    public void select6() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "6");
        } else {
            qtt.setText(qtt.getText() + "6");
        }

    }

    public void select7() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "7");
        } else {
            qtt.setText(qtt.getText() + "7");
        }

    }

    public void select8() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "8");
        } else {
            qtt.setText(qtt.getText() + "8");
        }

    }

    public void select9() {
        if (textPrice) {
            text_price.setText(text_price.getText() + "9");
        } else {
            qtt.setText(qtt.getText() + "9");
        }

    }

    /**
     * A point is appended only after at least one character, so a value can't begin with ".".
     */
    public void selectPoint() {
        if (textPrice) {
            if (text_price.getText().length() >= 1) {
                text_price.setText(text_price.getText() + ".");
            }
        } else {
            if (qtt.getText().length() >= 1) {
                qtt.setText(qtt.getText() + ".");
            }
        }

    }

    /**
     * Removes the last character of the targeted field; on an empty field it does nothing.
     */
    public void selectBack() {
        if (textPrice) {
            if (text_price.getText().length() >= 1) {
                text_price.setText(text_price.getText().substring(0, text_price.getText().length() - 1));
            }
        } else {
            if (qtt.getText().length() >= 1) {
                qtt.setText(qtt.getText().substring(0, qtt.getText().length() - 1));
            }
        }
    }

    /**
     * Writes the field values into the selected entry and saves it; a blank product name stops the
     * save with a notification.
     */
    private void validCourse() {
        if (currentCourse != null) {
            if (!text_product.getText().isEmpty()) {
                try {
                    // An empty quantity or price is stored as 0.0. Text that Double.parseDouble
                    // rejects, such as "1.2.3", throws before the entry is changed. The exception
                    // is caught below, logged and notified, with the fields left as typed.
                    double unit = Double.parseDouble(qtt.getText().isEmpty() ? "0.0" : qtt.getText());
                    double price = Double.parseDouble(text_price.getText().isEmpty() ? "0.0" : text_price.getText());
                    currentCourse.setProduct(text_product.getText());
                    currentCourse.setUnit(unit);
                    currentCourse.setPrice(price);
                    // The validation date is set to the date being viewed, not to the current
                    // time.
                    currentCourse.setDate_validation(date);
                    dlProducts.updateCource(currentCourse);
                    // Reloading clears currentCourse, so the next valid adds a new entry unless a
                    // row is selected again.
                    loadCourses();
                    intialize();
                    new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit enregistré", 1500, NPosition.BOTTOM_RIGHT);
                } catch (Exception ex) {
                    LogToFile.log("sever", ex.getMessage(), ex);
                    new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Produit non enregistré", 1500, NPosition.BOTTOM_RIGHT);
                }
            } else {
                new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Merci de saisir le nom du produit", 1500, NPosition.BOTTOM_RIGHT);

            }
        }
    }

    /**
     * Builds a new Course from the fields, saving an empty quantity or price as 0.0. A parse
     * failure, such as "1.2.3", is caught, logged and notified, and nothing is added.
     */
    public void addCourse() {
        if (!text_product.getText().isEmpty()) {
            try {
                Course course = new Course();
                course.setProduct(text_product.getText());
                course.setUnit(Double.parseDouble(qtt.getText().isEmpty() ? "0.0" : qtt.getText()));
                // Both the creation and the validation dates take the date shown in the picker, so
                // an entry added while viewing another day belongs to that day.
                course.setCreated(date);
                course.setPrice(Double.parseDouble(text_price.getText().isEmpty() ? "0.0" : text_price.getText()));
                course.setDate_validation(date);
                dlProducts.addCource(course);
                loadCourses();
                intialize();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit ajouté", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Produit non ajouté", 1500, NPosition.BOTTOM_RIGHT);
            }
        } else {
            new NotifyWindow(new JFrame(), NotifyType.DEFAULT_NOTIFICATION, "Merci de saisir le nom du produit", 1500, NPosition.BOTTOM_RIGHT);

        }
    }

    /**
     * Updates when a row has been selected since the last reload and adds otherwise.
     */
    public void valid() {
        if (currentCourse != null) {
            validCourse();
        } else {
            addCourse();
        }
    }

    /**
     * Clears the three edit fields only; the date picker and the table are left as they are.
     */
    private void intialize() {
        text_product.setText("");
        qtt.setText("");
        text_price.setText("");
    }

    /**
     * Does nothing without a selection. On success it reloads and clears the fields; on failure
     * the list and fields stay as they were.
     */
    public void deleteCourse() {
        if (currentCourse != null) {
            try {
                dlProducts.deleteCource(currentCourse);
                loadCourses();
                intialize();
                new NotifyWindow(new JFrame(), NotifyType.SUCCESS_NOTIFICATION, "Produit supprimé", 1500, NPosition.BOTTOM_RIGHT);
            } catch (Exception ex) {
                LogToFile.log("sever", ex.getMessage(), ex);
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Produit non supprimé", 1500, NPosition.BOTTOM_RIGHT);
            }
        }
    }
}
