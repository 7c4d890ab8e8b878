/*
 * Stand-in for the intro-overlay library co.mobiwise.materialintro, which no registry serves: only
 * the members this app calls, written from its callers (see README.md). It dims the screen around
 * a lit focus on the target, shows the info text beside it, and remembers every usage id it has
 * shown so that each overlay appears once, across launches too.
 */
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.animation.MaterialIntroListener;
import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

public class MaterialIntroView extends FrameLayout {

    private static final String PREFERENCES = "material_intro_preferences";

    private final Paint dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path dimPath = new Path();
    private final Rect focus = new Rect();
    private final TextView info;
    private final View dot;
    private final SharedPreferences shown;

    private View target;
    private String usageId;
    private MaterialIntroListener listener;
    private ShapeType shape = ShapeType.CIRCLE;
    private Focus focusType = Focus.NORMAL;
    private int delayMillis;
    private boolean dotAnimation, fadeAnimation, performClick, idempotent;

    public MaterialIntroView(Context context) {
        super(context);
        setWillNotDraw(false);
        dimPaint.setColor(0xCC000000);
        shown = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        info = new TextView(context);
        info.setTextColor(Color.WHITE);
        info.setTextSize(18);
        info.setGravity(Gravity.CENTER);
        int padding = dp(24);
        info.setPadding(padding, padding, padding, padding);
        addView(info, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        ShapeDrawable circle = new ShapeDrawable(new OvalShape());
        circle.getPaint().setColor(Color.WHITE);
        dot = new View(context);
        dot.setBackgroundDrawable(circle);
        dot.setVisibility(GONE);
        addView(dot, new LayoutParams(dp(12), dp(12)));
        // A tap anywhere on the overlay dismisses it.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    private void remember() {
        shown.edit().putBoolean(usageId, true).apply();
    }

    private void show(final Activity activity) {
        if (shown.getBoolean(usageId, false)) {
            return;
        }
        final ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing() || getParent() != null) {
                    return;
                }
                placeFocus(decor.getHeight());
                decor.addView(MaterialIntroView.this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                if (fadeAnimation) {
                    AlphaAnimation fade = new AlphaAnimation(0f, 1f);
                    fade.setDuration(300);
                    startAnimation(fade);
                }
                // An idempotent overlay counts as seen once shown; the others once tapped.
                if (idempotent) {
                    remember();
                }
            }
        }, delayMillis);
    }

    /** Lights the target and puts the info text on the side of the screen it leaves free. */
    private void placeFocus(int screenHeight) {
        int[] location = new int[2];
        target.getLocationInWindow(location);
        int margin = focusType == Focus.MINIMUM ? dp(4) : dp(16);
        focus.set(location[0] - margin, location[1] - margin,
                location[0] + target.getWidth() + margin, location[1] + target.getHeight() + margin);
        LayoutParams infoParams = (LayoutParams) info.getLayoutParams();
        if (focus.centerY() < screenHeight / 2) {
            infoParams.gravity = Gravity.TOP;
            infoParams.topMargin = Math.max(focus.bottom, 0);
        } else {
            infoParams.gravity = Gravity.BOTTOM;
            infoParams.bottomMargin = Math.max(screenHeight - focus.top, 0);
        }
        if (dotAnimation) {
            LayoutParams dotParams = (LayoutParams) dot.getLayoutParams();
            dotParams.leftMargin = focus.centerX() - dp(6);
            dotParams.topMargin = focus.centerY() - dp(6);
            dot.setVisibility(VISIBLE);
            AlphaAnimation pulse = new AlphaAnimation(1f, 0.2f);
            pulse.setDuration(600);
            pulse.setRepeatCount(Animation.INFINITE);
            pulse.setRepeatMode(Animation.REVERSE);
            dot.startAnimation(pulse);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Everything is dimmed but the focus, which the even-odd fill leaves clear.
        dimPath.reset();
        dimPath.setFillType(Path.FillType.EVEN_ODD);
        dimPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        if (shape == ShapeType.CIRCLE) {
            dimPath.addCircle(focus.exactCenterX(), focus.exactCenterY(),
                    Math.max(focus.width(), focus.height()) / 2f, Path.Direction.CW);
        } else {
            dimPath.addRect(focus.left, focus.top, focus.right, focus.bottom, Path.Direction.CW);
        }
        canvas.drawPath(dimPath, dimPaint);
    }

    private void dismiss() {
        dot.clearAnimation();
        ((ViewGroup) getParent()).removeView(this);
        remember();
        if (performClick) {
            target.performClick();
        }
        if (listener != null) {
            listener.onUserClicked(usageId);
        }
    }

    public static class Builder {

        private final Activity activity;
        private final MaterialIntroView view;

        public Builder(Activity activity) {
            this.activity = activity;
            view = new MaterialIntroView(activity);
        }

        public Builder enableDotAnimation(boolean dotAnimation) {
            view.dotAnimation = dotAnimation;
            return this;
        }

        public Builder setUsageId(String usageId) {
            view.usageId = usageId;
            return this;
        }

        /** CENTER is the only gravity: the focus is always centred on its target. */
        public Builder setFocusGravity(FocusGravity focusGravity) {
            // The argument is ignored in this stub; in the library the builder stores it, and
            // FocusGravity there also has LEFT and RIGHT, which move the focus toward that side of
            // the target.
            return this;
        }

        public Builder setFocusType(Focus focusType) {
            view.focusType = focusType;
            return this;
        }

        public Builder setDelayMillis(int delayMillis) {
            view.delayMillis = delayMillis;
            return this;
        }

        public Builder enableFadeAnimation(boolean fadeAnimation) {
            view.fadeAnimation = fadeAnimation;
            return this;
        }

        public Builder performClick(boolean performClick) {
            view.performClick = performClick;
            return this;
        }

        public Builder setShape(ShapeType shape) {
            view.shape = shape;
            return this;
        }

        public Builder setInfoText(CharSequence infoText) {
            view.info.setText(infoText);
            return this;
        }

        public Builder setTarget(View target) {
            view.target = target;
            return this;
        }

        public Builder setIdempotent(boolean idempotent) {
            view.idempotent = idempotent;
            return this;
        }

        public Builder setListener(MaterialIntroListener listener) {
            view.listener = listener;
            return this;
        }

        public MaterialIntroView show() {
            view.show(activity);
            return view;
        }
    }
}
