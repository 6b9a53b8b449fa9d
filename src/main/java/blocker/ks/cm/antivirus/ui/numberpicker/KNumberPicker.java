package blocker.ks.cm.antivirus.ui.numberpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * A vertical number picker: the previous value above, the current value (editable) in the middle
 * and the next value below. Tapping the top or bottom row steps by one, holding it repeats every
 * repeatDelay ms, and the value wraps around at both ends. Typed text is checked by
 * NumericKeyListener and applied when editing ends.
 */
public class KNumberPicker extends LinearLayout {

    /** Only digits can be typed into the value field. */
    static final char[] ACCEPTED_CHARS = new char[]{'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};

    private static final int BUTTON_BOTTOM = 1;
    private static final int BUTTON_TOP = 2;

    boolean topButtonPressed;
    boolean bottomButtonPressed;
    int topButtonBottom;
    int bottomButtonTop;
    int minValue = 0;
    int maxValue = 0;
    long repeatDelay = 300;

    private int value = 0;
    private OnValueChangeListener listener;
    private final TextView topView;
    private final EditText inputView;
    private final TextView bottomView;
    private final AutoRepeatTask autoRepeatTask = new AutoRepeatTask(this);
    private final PressStateTracker pressStateTracker = new PressStateTracker(this);
    private final PickerRefreshTask refreshTask = new PickerRefreshTask(this);
    private final Paint pressedPaint = new Paint();

    public KNumberPicker(Context context) {
        this(context, null);
    }

    public KNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setWillNotDraw(false);
        pressedPaint.setColor(0x22000000);

        topView = createSideView(context);
        inputView = new EditText(context);
        inputView.setGravity(Gravity.CENTER);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
        inputView.setBackgroundColor(Color.TRANSPARENT);
        inputView.setSingleLine(true);
        inputView.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        inputView.setImeOptions(EditorInfo.IME_ACTION_DONE);
        inputView.setFilters(new InputFilter[]{new NumericKeyListener(this)});
        inputView.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    post(refreshTask);
                }
            }
        });
        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                post(refreshTask);
                return false;
            }
        });
        bottomView = createSideView(context);

        addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(inputView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        topView.setOnTouchListener(new ButtonTouchListener(BUTTON_TOP));
        bottomView.setOnTouchListener(new ButtonTouchListener(BUTTON_BOTTOM));
        updateInputTextView();
    }

    private static TextView createSideView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        view.setTextColor(Color.GRAY);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                context.getResources().getDisplayMetrics());
        view.setPadding(0, pad, 0, pad);
        view.setClickable(true);
        return view;
    }

    /**
     * Down starts the highlight and the auto-repeat; up before the repeat fired counts as one
     * step. The top row steps down, the bottom row steps up.
     */
    private final class ButtonTouchListener implements OnTouchListener {
        private final int buttonCode;
        private boolean repeated;

        ButtonTouchListener(int buttonCode) {
            this.buttonCode = buttonCode;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            final boolean increment = buttonCode == BUTTON_BOTTOM;
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    inputView.clearFocus();
                    repeated = false;
                    pressStateTracker.startLongPress(buttonCode);
                    autoRepeatTask.increment = increment;
                    removeCallbacks(autoRepeatTask);
                    postDelayed(repeatStarter, android.view.ViewConfiguration.getLongPressTimeout());
                    return true;
                case MotionEvent.ACTION_UP:
                    removeCallbacks(repeatStarter);
                    removeCallbacks(autoRepeatTask);
                    if (!repeated) {
                        pressStateTracker.startClick(buttonCode);
                        changeValueByOne(increment);
                    } else {
                        pressStateTracker.reset();
                    }
                    return true;
                case MotionEvent.ACTION_CANCEL:
                    removeCallbacks(repeatStarter);
                    removeCallbacks(autoRepeatTask);
                    pressStateTracker.reset();
                    return true;
                default:
                    return true;
            }
        }

        private final Runnable repeatStarter = new Runnable() {
            @Override
            public void run() {
                repeated = true;
                post(autoRepeatTask);
            }
        };
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        topButtonBottom = topView.getBottom();
        bottomButtonTop = bottomView.getTop();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (topButtonPressed) {
            canvas.drawRect(0, 0, getWidth(), topButtonBottom, pressedPaint);
        }
        if (bottomButtonPressed) {
            canvas.drawRect(0, bottomButtonTop, getWidth(), getHeight(), pressedPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(autoRepeatTask);
        removeCallbacks(refreshTask);
        pressStateTracker.reset();
    }

    public void setMinValue(int minValue) {
        this.minValue = minValue;
        if (maxValue < minValue) {
            maxValue = minValue;
        }
        if (value < minValue) {
            value = minValue;
        }
        updateInputTextView();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        if (minValue > maxValue) {
            minValue = maxValue;
        }
        if (value > maxValue) {
            value = maxValue;
        }
        updateInputTextView();
    }

    /**
     * Values outside the range are clamped. No listener call, as with the platform picker.
     */
    public void setValue(int value) {
        this.value = Math.max(minValue, Math.min(maxValue, value));
        updateInputTextView();
    }

    public int getValue() {
        return value;
    }

    public void setTextColor(int color) {
        inputView.setTextColor(color);
    }

    public void setOnValueChangedListener(OnValueChangeListener listener) {
        this.listener = listener;
    }

    /**
     * One step up or down, wrapping from max to min and back.
     */
    void changeValueByOne(boolean increment) {
        int next;
        if (increment) {
            next = value >= maxValue ? minValue : value + 1;
        } else {
            next = value <= minValue ? maxValue : value - 1;
        }
        setValueInternal(next);
    }

    /**
     * Parses typed text; text that is not a number gives minValue.
     */
    int getSelectedPos(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return minValue;
        }
    }

    /**
     * Applies the typed text once editing ends, then shows the (clamped) value again.
     */
    void validateInputText() {
        String text = String.valueOf(inputView.getText());
        if (text.length() == 0) {
            updateInputTextView();
        } else {
            int typed = getSelectedPos(text);
            setValueInternal(Math.max(minValue, Math.min(maxValue, typed)));
        }
    }

    private void setValueInternal(int newValue) {
        if (newValue == value) {
            updateInputTextView();
            return;
        }
        value = newValue;
        updateInputTextView();
        if (listener != null) {
            listener.onValueChanged(value);
        }
    }

    private String format(int v) {
        return String.format(Locale.US, "%02d", v);
    }

    private void updateInputTextView() {
        if (inputView == null) {
            return;
        }
        int prev = value <= minValue ? maxValue : value - 1;
        int next = value >= maxValue ? minValue : value + 1;
        topView.setText(format(prev));
        bottomView.setText(format(next));
        String text = format(value);
        if (!text.equals(String.valueOf(inputView.getText()))) {
            inputView.setText(text);
        }
    }
}
