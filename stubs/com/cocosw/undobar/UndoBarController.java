/*
 * Stand-in for the undo bar library (com.cocosw.undobar), which no registry serves: a bar at the
 * bottom of the activity with the message and an Undo button that calls the listener. The bar
 * goes away when Undo is pressed, when another bar is shown, or after five seconds.
 */
package com.cocosw.undobar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class UndoBarController {

    public interface UndoListener {
        void onUndo(Parcelable token);
    }

    public static class UndoBar {
        private final Activity mActivity;
        private CharSequence mMessage;
        private UndoListener mListener;

        public UndoBar(Activity activity) {
            mActivity = activity;
        }

        public UndoBar message(CharSequence message) {
            mMessage = message;
            return this;
        }

        public UndoBar listener(UndoListener listener) {
            mListener = listener;
            return this;
        }

        public void show() {
            final ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
            View shown = content.findViewWithTag(UndoBarController.class);
            if (shown != null) {
                content.removeView(shown);
            }

            final LinearLayout bar = new LinearLayout(mActivity);
            bar.setTag(UndoBarController.class);
            bar.setBackgroundColor(Color.DKGRAY);
            TextView message = new TextView(mActivity);
            message.setText(mMessage);
            message.setTextColor(Color.WHITE);
            message.setPadding(24, 0, 24, 0);
            message.setGravity(Gravity.CENTER_VERTICAL);
            Button undo = new Button(mActivity);
            undo.setText("Undo");
            undo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.removeView(bar);
                    if (mListener != null) {
                        // The token is always null in this stub, while the library passes the
                        // token given to the bar.
                        mListener.onUndo(null);
                    }
                }
            });
            bar.addView(message, new LinearLayout.LayoutParams(0,
                    ViewGroup.LayoutParams.MATCH_PARENT, 1));
            bar.addView(undo);
            content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            bar.postDelayed(new Runnable() {
                @Override
                public void run() {
                    content.removeView(bar);
                }
            }, 5000);
        }
    }
}
