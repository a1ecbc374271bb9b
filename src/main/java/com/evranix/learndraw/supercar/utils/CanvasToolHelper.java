/*
 * Shows the drawing screen's MaterialDialogs and hands each result back to its caller. The text
 * dialog passes the typed text and chosen font to an InputText listener. The exit dialog saves
 * through DrawingActivity or closes the activity after an interstitial. The clean and color
 * dialogs act directly on the given CanvasView. Each method builds and shows its own dialog and
 * keeps no state between calls.
 */
package com.evranix.learndraw.supercar.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.jaredrummler.android.colorpicker.ColorPanelView;
import com.jaredrummler.android.colorpicker.ColorPickerView;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.activity.DrawingActivity;
import com.evranix.learndraw.supercar.ads.AdsManager;

public class CanvasToolHelper {

    /**
     * Receives the typed text and the string form of the spinner's selected font, only when the
     * user presses Ok.
     */
    public interface InputText {
        void onInput(String text, String fontSelect);
    }

    /**
     * The custom layout must contain the text_font_input field and the button_font_selector
     * spinner. initialText prefills the field, so an existing label can be edited.
     */
    public static void showDialogTextFontInput(Context context, final InputText listener, String initialText) {
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(context)
                .title("Input text")
                .customView(R.layout.drawing_font_select, true)
                .positiveText("Ok")
                .negativeText("Cancel")
                .build();

        // The button is fetched before the custom-view check, so the closing setEnabled(false) can
        // reach it on both branches.
        final View positiveAction = mMaterialDialog.getActionButton(DialogAction.POSITIVE);

        if (null != mMaterialDialog.getCustomView()) {
            final EditText textInput = mMaterialDialog.getCustomView()
                    .findViewById(R.id.text_font_input);

            textInput.setText(initialText);
            // The watcher is attached after setText, so the prefilled text does not enable Ok. The
            // user must edit the text first.
            textInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Only the trimmed length counts. "   " keeps Ok disabled, while " a" enables
                    // it.
                    positiveAction.setEnabled(s.toString().trim().length() > 0);
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            final Spinner fontSelect = mMaterialDialog.getCustomView()
                    .findViewById(R.id.button_font_selector);

            // The Ok callback is set only when the custom view exists. Without it, no dialog is
            // shown.
            mMaterialDialog.getBuilder()
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // Text and font are read when Ok is pressed, not when the dialog
                            // opens. The spinner needs a selected entry, because getSelectedItem
                            // returns null when nothing is selected.
                            listener.onInput(textInput.getText().toString(), fontSelect.getSelectedItem().toString());
                        }
                    });
            mMaterialDialog.show();
        }

        // This runs after show(), so Ok starts disabled no matter what the text holds.
        positiveAction.setEnabled(false); // disabled by default
    }

    /**
     * context must be a DrawingActivity, since both buttons cast it. Save hands over to inputName
     * without closing the screen. Discard leaves the screen after an interstitial.
     */
    public static void dialogExitDraw(final Context context) {
        new MaterialDialog.Builder(context)
                .title("You have unsaved drawing")
                .content("Do you want to save it")
                .positiveText("Save")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        ((DrawingActivity) context).inputName();
                    }
                })
                .negativeText("Discard")
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        // The activity finishes both on onClose and on onFailed, so Discard leaves
                        // the screen whether the ad is shown or fails.
                        AdsManager.showInterstitial((Activity) context, new AdsManager.InterstitialListener() {
                            @Override
                            public void onClose() {
                                ((Activity) context).finish();
                            }

                            @Override
                            public void onFailed() {
                                ((Activity) context).finish();
                            }
                        });
                    }
                })
                .show();
    }

    /**
     * Continue calls canvasView.clear(). Cancel only dismisses the dialog and leaves the drawing
     * as it is.
     */
    public static void dialogClean(Context context, final CanvasView canvasView) {
        new MaterialDialog.Builder(context)
                .title("Clean all?")
                .content("All drawings will be cleared.")
                .positiveText("Continue")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        canvasView.clear();
                    }
                })
                .negativeText("Cancel")
                .show();

    }

    /**
     * Opens the picker on the canvas's current stroke color and writes the chosen color back only
     * on Apply. Cancel leaves the stroke color unchanged. Nothing is shown if the color_picker
     * layout yields no custom view.
     */
    public static void showColorPickerDialog(Context context, final CanvasView canvasView) {
        MaterialDialog mMaterialDialog = new MaterialDialog.Builder(context)
                .title("Select color")
                .customView(R.layout.color_picker, false)
                .build();

        View customView = mMaterialDialog.getCustomView();
        if (customView != null) {
            final ColorPickerView colorPicker = customView.findViewById(R.id.cpv_color_picker_view);

            final ColorPanelView colorPanelOld = customView.findViewById(R.id.cpv_color_panel_old);
            final ColorPanelView colorPanelNew = customView.findViewById(R.id.cpv_color_panel_new);
            final TextView colorTextPreview = customView.findViewById(R.id.cpv_color_text_preview);

            // The color is read once. The old panel keeps it for the whole dialog, so the user can
            // compare it with the new panel.
            final int currentColor = canvasView.getPaintStrokeColor();

            colorPicker.setColor(currentColor);
            colorPanelOld.setColor(currentColor);
            colorPanelNew.setColor(currentColor);
            colorTextPreview.setText(Utils.getColorHex(currentColor));

            colorPicker.setBorderColor(Color.LTGRAY);
            colorPanelOld.setBorderColor(Color.LTGRAY);
            colorPanelNew.setBorderColor(Color.LTGRAY);
            colorTextPreview.setTextColor(Color.LTGRAY);

            colorPicker.setOnColorChangedListener(new ColorPickerView.OnColorChangedListener() {
                @Override
                public void onColorChanged(int newColor) {
                    // The new panel and the hex text follow every change of the picker. The old
                    // panel is left alone.
                    colorPanelNew.setColor(colorPicker.getColor());
                    colorTextPreview.setText(Utils.getColorHex(colorPicker.getColor()));
                }
            });


            // The alpha slider is hidden, so the dialog gives no way to change transparency.
            colorPicker.setAlphaSliderVisible(false);

            mMaterialDialog.getBuilder()
                    .negativeText("Cancel")
                    .positiveText("Apply")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The stroke color changes only here. Moving the picker alone never
                            // changes the canvas.
                            canvasView.setPaintStrokeColor(colorPicker.getColor());
                        }
                    })
                    .show();
        }
    }


}
