/*
 * Drives the bipper and order-type popup on the JavaFX thread through its keypad and button
 * handlers and checks the result array it returns. Each test opens a fresh undecorated stage
 * through open, which loads the view, calls init with the given flags and shows it; the stage
 * field then points at the popup opened last. The result is read as {number, order type, separate
 * choice, confirmed}. Confirming closes the stage, while a refusal leaves it open, keeps the
 * result unconfirmed and posts an error notification, which is counted through Fx.
 */
package com.telvozo.controllers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.telvozo.example.PopupExample;
import com.telvozo.pos.notify.NotifyType;

import javafx.stage.Stage;
import javafx.stage.StageStyle;

import org.junit.jupiter.api.Test;

class BipperSepareControllerTest {

    /**
     * Error text the popup must show when it is confirmed without a type or without an accepted
     * number.
     */
    private static final String REFUSED = "Merci de choisir le type commande et le bipper.";
    private Stage stage;

    /**
     * Everything runs on the FX thread because stages must be created there; 500 is passed through
     * unchanged as init's fifth argument.
     */
    private BipperSepareController open(boolean bipper, boolean separe, boolean hideTypeOrder, String typeOrder) throws Exception {
        return Fx.call(() -> {
            stage = new Stage(StageStyle.UNDECORATED);
            BipperSepareController controller = PopupExample.load("BipperSepare.fxml", stage);
            controller.init(stage, stage.getScene(), bipper, separe, 500, hideTypeOrder, typeOrder);
            stage.show();
            return controller;
        });
    }

    @Test
    void bipperAndSepareLayoutReturnsNumberTypeAndChoice() throws Exception {
        BipperSepareController controller = open(true, true, false, null);
        Fx.run(() -> {
            assertTrue(controller.valid_pane.getChildren().contains(controller.pane_separe));
            // Digits append to the number and selectBack drops the last one, so 1, 2, 7, back
            // leaves 12.
            controller.select1();
            controller.select2();
            controller.select7();
            controller.selectBack();
            controller.selectEMP();
            controller.separe();
        });
        // Read off the FX thread after Fx.run has returned, so the effects of the handlers are
        // already in place.
        assertEquals("12", controller.num_bipper.getText());
        assertArrayEquals(new Object[]{12, "A Emporter", true, true}, controller.getResult());
        assertFalse(stage.isShowing());

        // A second popup replaces the one in the stage field; noSepare puts false in the third
        // slot and still confirms.
        BipperSepareController other = open(true, true, false, null);
        Fx.run(() -> {
            other.select5();
            other.selectSP();
            other.noSepare();
        });
        assertArrayEquals(new Object[]{5, "Sur Place", false, true}, other.getResult());
        assertFalse(stage.isShowing());
    }

    @Test
    void bipperOnlyLayoutValidates() throws Exception {
        // With a bipper but no separate question, a plain validate button takes the place of the
        // separate pane.
        BipperSepareController controller = open(true, false, false, null);
        Fx.run(() -> {
            assertTrue(controller.valid_pane.getChildren().contains(controller.btn_valid));
            // Pressing 0 before 9 still yields the integer 9 in the result.
            controller.select0();
            controller.select9();
            controller.selectSP();
            controller.Valider();
        });
        assertArrayEquals(new Object[]{9, "Sur Place", false, true}, controller.getResult());
        assertFalse(stage.isShowing());
    }

    @Test
    void noBipperLayoutOnlyAsksToSepare() throws Exception {
        BipperSepareController controller = open(false, true, false, null);
        Fx.run(() -> {
            // Without a bipper the number area keeps a single child, and the result holds 0 and a
            // null type yet counts as confirmed.
            assertEquals(1, controller.main_bipper.getChildren().size());
            assertTrue(controller.valid_pane.getChildren().contains(controller.pane_separe));
            controller.separe();
        });
        assertArrayEquals(new Object[]{0, null, true, true}, controller.getResult());
        assertFalse(stage.isShowing());

        BipperSepareController other = open(false, true, false, null);
        Fx.run(other::noSepare);
        assertArrayEquals(new Object[]{0, null, false, true}, other.getResult());
    }

    @Test
    void hiddenTypeRowReturnsTheGivenType() throws Exception {
        // With the type row hidden, the keypad stays, and the type given to init is returned as if
        // it had been chosen.
        BipperSepareController controller = open(true, true, true, "A Emporter");
        Fx.run(() -> {
            assertFalse(controller.top_pane.getChildren().contains(controller.btn_type_pane));
            assertTrue(controller.top_pane.getChildren().contains(controller.keyborad_pane));
            controller.select3();
            controller.noSepare();
        });
        assertArrayEquals(new Object[]{3, "A Emporter", false, true}, controller.getResult());
    }

    @Test
    void confirmWithoutTypeOrNumberIsRefused() throws Exception {
        // Counted before acting, so that only an increase shows this refusal.
        long before = Fx.notifications(NotifyType.ERROR_NOTIFICATION, REFUSED);
        // A number but no type: validation is refused and the stage stays open.
        BipperSepareController noType = open(true, false, false, null);
        Fx.run(() -> {
            noType.select4();
            noType.Valider();
        });
        assertTrue(stage.isShowing());
        assertArrayEquals(new Object[]{0, null, false, false}, noType.getResult());
        assertTrue(Fx.notifications(NotifyType.ERROR_NOTIFICATION, REFUSED) > before);
        Fx.run(stage::close);

        // A type but no number: both separate answers are refused.
        BipperSepareController noNumber = open(true, true, false, null);
        Fx.run(() -> {
            noNumber.selectSP();
            noNumber.separe();
            noNumber.noSepare();
        });
        assertTrue(stage.isShowing());
        assertArrayEquals(new Object[]{0, null, false, false}, noNumber.getResult());
        Fx.run(stage::close);

        BipperSepareController tooLong = open(true, false, false, null);
        // Counted after this popup opens, so that only this attempt is measured.
        long shown = Fx.notifications(NotifyType.ERROR_NOTIFICATION, REFUSED);
        Fx.run(() -> {
            // Ten digits are pre-filled and a 2 is added, making eleven digits; this is refused
            // just like a missing number.
            tooLong.num_bipper.setText("1234567891");
            tooLong.select2();
            tooLong.selectSP();
            tooLong.Valider();
        });
        assertTrue(stage.isShowing());
        assertArrayEquals(new Object[]{0, null, false, false}, tooLong.getResult());
        assertTrue(Fx.notifications(NotifyType.ERROR_NOTIFICATION, REFUSED) > shown);
        Fx.run(stage::close);
    }

    @Test
    void leavingKeepsTheResultUnconfirmed() throws Exception {
        BipperSepareController controller = open(true, true, false, null);
        Fx.run(() -> {
            controller.select7();
            controller.selectSP();
            // close leaves without confirming: the stage hides and the fourth slot stays false
            // even though a number and a type were chosen.
            controller.close();
        });
        assertFalse(stage.isShowing());
        assertEquals(false, controller.getResult()[3]);

        BipperSepareController other = open(false, true, false, null);
        // closePopUp also hides the stage and leaves the default result untouched.
        Fx.run(other::closePopUp);
        assertFalse(stage.isShowing());
        assertArrayEquals(new Object[]{0, null, false, false}, other.getResult());
    }

    @Test
    void onlyTheChosenTypeButtonIsSelected() throws Exception {
        BipperSepareController controller = open(true, true, false, null);
        Fx.run(() -> {
            // Choosing the same type twice must not add its selected style class twice; switching
            // types swaps the normal and selected classes between the two buttons.
            controller.selectSP();
            controller.selectSP();
            assertEquals(1, controller.btn_sp.getStyleClass().filtered("btn_typeOrder_selected"::equals).size());
            assertFalse(controller.btn_sp.getStyleClass().contains("btn_typeOrder"));
            assertFalse(controller.btn_emp.getStyleClass().contains("btn_typeOrder_selected"));
            controller.selectEMP();
            assertTrue(controller.btn_emp.getStyleClass().contains("btn_typeOrder_selected"));
            assertFalse(controller.btn_sp.getStyleClass().contains("btn_typeOrder_selected"));
            assertTrue(controller.btn_sp.getStyleClass().contains("btn_typeOrder"));
            // Closed here because this popup is never confirmed.
            stage.close();
        });
    }
}
