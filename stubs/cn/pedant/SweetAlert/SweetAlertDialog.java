// Stand-in for the SweetAlert library's dialog of this name: a plain Dialog with views built in code, no animations or icons.
package cn.pedant.SweetAlert;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A vertical box holding a progress bar (shown only for PROGRESS_TYPE), a title and a confirm
 * button (hidden for PROGRESS_TYPE). The views are built in the constructor, so every setter
 * works before or after show().
 */
public class SweetAlertDialog extends Dialog {
    public static final int SUCCESS_TYPE = 2;
    public static final int PROGRESS_TYPE = 5;
    private static final int NORMAL_TYPE = 0;

    private int alertType;
    private String titleText;
    private String confirmText = "OK";
    private OnSweetClickListener confirmClickListener;
    private final ProgressBar progressBar;
    private final TextView titleView;
    private final Button confirmButton;
    private final ProgressHelper progressHelper;

    public SweetAlertDialog(Context context) {
        this(context, NORMAL_TYPE);
    }

    public SweetAlertDialog(Context context, int alertType) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        int padding = (int) (24 * context.getResources().getDisplayMetrics().density);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);
        root.setBackgroundColor(Color.WHITE);

        progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        root.addView(progressBar);

        titleView = new TextView(context);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(19);
        titleView.setPadding(0, padding / 2, 0, padding / 2);
        root.addView(titleView);

        confirmButton = new Button(context);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, because callers may set it after show().
                if (confirmClickListener != null) {
                    confirmClickListener.onClick(SweetAlertDialog.this);
                } else {
                    dismiss();
                }
            }
        });
        root.addView(confirmButton);

        setContentView(root);
        progressHelper = new ProgressHelper(progressBar);
        this.alertType = alertType;
        applyTexts();
        applyAlertType();
    }

    public SweetAlertDialog setTitleText(String text) {
        titleText = text;
        applyTexts();
        return this;
    }

    public SweetAlertDialog setConfirmText(String text) {
        confirmText = text;
        applyTexts();
        return this;
    }

    public void changeAlertType(int alertType) {
        this.alertType = alertType;
        applyAlertType();
    }

    public void setConfirmClickListener(OnSweetClickListener listener) {
        confirmClickListener = listener;
    }

    public ProgressHelper getProgressHelper() {
        return progressHelper;
    }

    private void applyTexts() {
        titleView.setText(titleText);
        titleView.setVisibility(titleText == null ? View.GONE : View.VISIBLE);
        confirmButton.setText(confirmText);
    }

    private void applyAlertType() {
        boolean progress = alertType == PROGRESS_TYPE;
        progressBar.setVisibility(progress ? View.VISIBLE : View.GONE);
        confirmButton.setVisibility(progress ? View.GONE : View.VISIBLE);
    }

    public interface OnSweetClickListener {
        void onClick(SweetAlertDialog dialog);
    }

    /**
     * Colours the dialog's progress bar.
     */
    public static class ProgressHelper {
        private final ProgressBar progressBar;

        ProgressHelper(ProgressBar progressBar) {
            this.progressBar = progressBar;
        }

        public void setBarColor(int color) {
            progressBar.setIndeterminateTintList(ColorStateList.valueOf(color));
        }
    }
}
