/*
 * Shows a keypad popup that asks for a bipper number, an order type and, in some layouts, whether
 * to separate. It then closes and leaves the answer in a four-slot result array. init must run
 * first: it fills the result with defaults and picks one of three layouts from the bipper and
 * separe flags. Digit buttons append to the num_bipper label, selectSP and selectEMP set the type,
 * and Valider, separe or noSepare check the input, write the result and close the stage. The
 * caller reads getResult after the stage has closed.
 */
package com.telvozo.controllers;

import com.telvozo.pos.notify.NPosition;
import com.telvozo.pos.notify.NotifyType;
import com.telvozo.pos.notify.NotifyWindow;

import javafx.fxml.FXML;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.stage.Stage;

import javax.swing.JFrame;

public class BipperSepareController {

    private Stage stage;
    @FXML
    Label num_bipper;
    @FXML
    Button btn_sp, btn_emp;
    @FXML
    GridPane main_bipper, top_pane, valid_pane, pane_separe;
    @FXML
    Button btn_valid;
    @FXML
    GridPane title_pane;
    @FXML
    GridPane btn_type_pane;
    @FXML
    GridPane num_pane;
    @FXML
    GridPane keyborad_pane;
    /**
     * Order type written into result[1]. It stays null until selectSP or selectEMP runs, and is
     * replaced by typeOrder when hideTypeOrder is set.
     */
    private String type;
    /**
     * Slot 0 holds the bipper number, slot 1 the type, slot 2 whether to separate and slot 3
     * whether the user confirmed. close and closePopUp leave slot 3 as it was, which is false
     * unless a confirming method set it.
     */
    private Object[] result;
    private boolean bipper;
    private boolean hideTypeOrder;
    private String typeOrder;

    /**
     * The popup height is split between top_pane and valid_pane. With both flags set, a height of
     * 400 gives 280 and 120; with bipper alone it gives 340 and 60. Without bipper the keypad
     * panes are dropped and valid_pane, holding only the separate choice, takes the whole height.
     */
    public void init(Stage stage, Scene scene, boolean bipper, boolean separe, double heightPopUp, boolean hideTypeOrder, String typeOrder) {
        this.stage = stage;
        this.bipper = bipper;
        this.result = new Object[4];
        result[0] = 0;
        result[1] = null;
        result[2] = false;
        result[3] = false;
        this.typeOrder = typeOrder;
        this.hideTypeOrder = hideTypeOrder;
        System.out.println("++++++++++++++++++++ this.hideTypeOrder :  " + this.hideTypeOrder);
        if (bipper && separe) {
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp * 0.7);
            valid_pane.setPrefHeight(heightPopUp * 0.3);
            // Clearing first leaves the chosen pane as the only child in cell 0,0.
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe, 0, 0);

        } else if (bipper) {
            loadPaneBipper(hideTypeOrder);
            top_pane.setPrefHeight(heightPopUp * 0.85);
            valid_pane.setPrefHeight(heightPopUp * 0.15);
            valid_pane.getChildren().clear();
            valid_pane.add(btn_valid, 0, 0);
        } else {
            main_bipper.getChildren().clear();
            valid_pane.setPrefHeight(heightPopUp);
            valid_pane.getChildren().clear();
            valid_pane.add(pane_separe, 0, 0);
            main_bipper.add(valid_pane, 0, 0);
        }
    }

    /**
     * Confirms without separating. With hideTypeOrder the type buttons are not shown, so the type
     * comes from the typeOrder passed to init.
     */
    public void Valider() {
        if (hideTypeOrder) {
            this.type = this.typeOrder;
        }
        // Both a type and a number that fits an int are required; otherwise the notification
        // shows and the popup stays open.
        if (type != null && numberValid()) {
            // parseInt cannot fail here because numberValid has just parsed the same text; for
            // "007" the stored number is 7.
            result[0] = Integer.parseInt(num_bipper.getText());
            result[1] = type;
            result[2] = false;
            result[3] = true;
            stage.close();
        } else {
            new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
        }
    }
    

    /**
     * Cancels by resetting slot 2 to false and closing, without touching the number or the type.
     */
    public void close() {
        result[2] = false;
        stage.close();
    }
    /**
     * Same effect as close.
     */
    public void closePopUp() {
        result[2] = false;
        stage.close();
    }
    /**
     * Digit keys append with no length limit; a number such as 9999999999 later fails numberValid
     * and blocks confirmation.
     */
    public void select0() {
        num_bipper.setText(num_bipper.getText() + "0");
    }

    public void select1() {
        num_bipper.setText(num_bipper.getText() + "1");
    }

    public void select2() {
        num_bipper.setText(num_bipper.getText() + "2");
    }

    public void select3() {
        num_bipper.setText(num_bipper.getText() + "3");
    }

    public void select4() {
        num_bipper.setText(num_bipper.getText() + "4");
    }

    public void select5() {
        num_bipper.setText(num_bipper.getText() + "5");
    }

    public void select6() {
        num_bipper.setText(num_bipper.getText() + "6");
    }

    public void select7() {
        num_bipper.setText(num_bipper.getText() + "7");
    }

    public void select8() {
        num_bipper.setText(num_bipper.getText() + "8");
    }

    public void select9() {
        num_bipper.setText(num_bipper.getText() + "9");
    }

    /**
     * Drops the last digit; on an empty label it does nothing.
     */
    public void selectBack() {
        if (num_bipper.getText().length() >= 1) {
            num_bipper.setText(num_bipper.getText().substring(0, num_bipper.getText().length() - 1));
        }
    }

    /**
     * Swaps the two style classes so btn_sp shows as selected and btn_emp as not. Each contains
     * check keeps a class from being added twice, since a style class list accepts duplicates.
     */
    public void selectSP() {
        type = "Sur Place";
        if (btn_sp.getStyleClass().contains("btn_typeOrder")) {
            btn_sp.getStyleClass().remove("btn_typeOrder");
        }
        if (!btn_sp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_sp.getStyleClass().add("btn_typeOrder_selected");
        }

        if (btn_emp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_emp.getStyleClass().remove("btn_typeOrder_selected");
        }
        if (!btn_emp.getStyleClass().contains("btn_typeOrder")) {
            btn_emp.getStyleClass().add("btn_typeOrder");
        }
    }

    /**
     * Mirror of selectSP for the take-away type.
     */
    public void selectEMP() {
        type = "A Emporter";
        if (btn_sp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_sp.getStyleClass().remove("btn_typeOrder_selected");
        }
        if (!btn_sp.getStyleClass().contains("btn_typeOrder")) {
            btn_sp.getStyleClass().add("btn_typeOrder");
        }

        if (btn_emp.getStyleClass().contains("btn_typeOrder")) {
            btn_emp.getStyleClass().remove("btn_typeOrder");
        }
        if (!btn_emp.getStyleClass().contains("btn_typeOrder_selected")) {
            btn_emp.getStyleClass().add("btn_typeOrder_selected");
        }

    }

    /**
     * Returns the array itself, so the caller sees whatever the closing method wrote into it.
     */
    public Object[] getResult() {
        return result;
    }

    /**
     * With a bipper it runs the same checks as Valider but sets slot 2 to true. Without one, no
     * number or type is asked for, so slots 0 and 1 keep their defaults of 0 and null.
     */
    public void separe() {
        if (bipper) {
            if (hideTypeOrder) {
                this.type = this.typeOrder;
            }
            if (type != null && numberValid()) {
                result[0] = Integer.parseInt(num_bipper.getText());
                result[1] = type;
                result[2] = true;
                result[3] = true;

                stage.close();
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
            }
        } else {
            result[2] = true;
            result[3] = true;
            stage.close();
        }

    }

    /**
     * Like separe but writes false into slot 2; without a bipper it confirms at once.
     */
    public void noSepare() {
        if (bipper) {
            if (hideTypeOrder) {
                this.type = this.typeOrder;
            }
            if (type != null && numberValid()) {
                result[0] = Integer.parseInt(num_bipper.getText());
                result[1] = type;
                result[2] = false;
                result[3] = true;

                stage.close();
            } else {
                new NotifyWindow(new JFrame(), NotifyType.ERROR_NOTIFICATION, "Merci de choisir le type commande et le bipper.", 1500, NPosition.TOP_RIGHT);
            }
        } else {
            result[2] = false;
            result[3] = true;
            stage.close();
        }
    }

    /**
     * False for an empty number and for one beyond the int range, which parseInt would reject.
     */
    private boolean numberValid() {
        try {
            Integer.parseInt(num_bipper.getText());
            return true;
        } catch (NumberFormatException ex) {
            return false;
        }
    }

    /**
     * Rebuilds top_pane row by row. When the type is hidden, btn_type_pane is left out and the
     * number and keyboard panes move up one row.
     */
    private void loadPaneBipper(boolean hideTypeOrder) {
        top_pane.getChildren().clear();
        if (hideTypeOrder) {
            top_pane.add(title_pane, 0, 0);
            top_pane.add(num_pane, 0, 1);
            top_pane.add(keyborad_pane, 0, 2);
        } else {
            top_pane.add(title_pane, 0, 0);
            top_pane.add(btn_type_pane, 0, 1);
            top_pane.add(num_pane, 0, 2);
            top_pane.add(keyborad_pane, 0, 3);
        }
    }
}
