/*
 * Implements a toggle switch drawn from two bitmaps: a background and a sliding knob whose
 * horizontal offset shows the on or off state. The constructor reads the initial state and both
 * image resource ids from XML attributes, and the view is sized to the background image. A tap
 * flips the state through the click listener. A drag moves the knob directly, and on release it
 * snaps to the nearer end. The dragging flag is set during a move and only cleared on the next
 * press, so the click that follows a drag does not toggle the state again.
 */
package com.drabedex.module.main.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MySwitch extends View implements View.OnClickListener {
    /**
     * 按钮的状态
     */
    private boolean checked = false;
    /**
     * 是否在滑动
     */
    private boolean dragging = false;

    private Paint paint;
    private Bitmap backgroundBitmap;
    private Bitmap slideBitmap;

    private float slideOffset;
    private float downX;
    private float moveX;
    private float deltaX;

    public MySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The starting state defaults to off when the attribute is absent.
        checked = attrs.getAttributeBooleanValue("http://schemas.android.com/apk/res-auto", "curr_state", false);

        // -1 marks a missing attribute, and the view cannot be built without both images.
        int backgrundId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "my_background", -1);
        if (backgrundId == -1) {
            throw new RuntimeException("请设置背景图片");
        }
        backgroundBitmap = BitmapFactory.decodeResource(getResources(), backgrundId);
        int slideId = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "my_slide_btn", -1);
        if (slideId == -1) {
            throw new RuntimeException("请设置背景图片");
        }
        slideBitmap = BitmapFactory.decodeResource(getResources(), slideId);

        //根据滑动按钮的状态计算滑动距离
        if (checked)
            slideOffset = backgroundBitmap.getWidth() - slideBitmap.getWidth();

        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        //设置点击事件
        setOnClickListener(this);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the view is always exactly the background's size.
        setMeasuredDimension(backgroundBitmap.getWidth(), backgroundBitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //1.绘制背景
        canvas.drawBitmap(backgroundBitmap, 0, 0, paint);
        //2.绘制滑动按钮
        canvas.drawBitmap(slideBitmap, slideOffset, 0, paint);
    }

    @Override
    public void onClick(View v) {
        if (!dragging) {
            //如果没有正在滑动，执行切换
            //如果正在滑动，则不执行点击
            checked = !checked;
            updateSlidePosition();
        }
    }

    /**
     * 根据状态，修改滑动按钮位置
     * 并且刷新屏幕
     */
    private void updateSlidePosition() {
        if (checked) {
            slideOffset = backgroundBitmap.getWidth() - slideBitmap.getWidth();
        } else
            slideOffset = 0;

        //2. 刷新屏幕
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The super call is what fires the click listener on release.
        super.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                downX = event.getX();
                moveX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                moveX = event.getX();
                // downX is moved to the latest position after each applied step, so deltaX is the
                // movement since that step. Starting from a press at 10, a move to 17 gives 7, the
                // knob shifts by 7 px, and downX becomes 17. Moves of 5 px or less do not reset
                // downX, so they add up until the total passes the threshold.
                deltaX = moveX - downX;
                //判断是否真的滑动   Math.abs(deltaX)获取绝对值 此处大于5像素就进行滑动切换
                if (Math.abs(deltaX) > 5) {
                    //正在滑动
                    dragging = true;
                    slideOffset += deltaX;//偏移距离

                    //限制滑动范围并刷新
                    clampSlidePosition();

                    //4. 更新downX
                    downX = event.getX();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    //如果在滑动，则只修改滑动的距离，而不执行点击事件
                    if (slideOffset > ((backgroundBitmap.getWidth() - slideBitmap.getWidth()) / 2)) {
                        //滑过了一半以上
                        slideOffset = backgroundBitmap.getWidth() - slideBitmap.getWidth();
                        checked = true;
                    } else {
                        //小于滑过一半
                        slideOffset = 0;
                        checked = false;
                    }
                    //根据偏移量校正
                    clampSlidePosition();
                }
                break;

        }
        // Returning true claims the whole gesture, so the view keeps receiving the move and up
        // events.
        return true;
    }

    /**
     * 限制滑动偏移量的边界
     */
    private void clampSlidePosition() {
        // Besides bounding the offset, reaching either end also sets the matching state.
        int maxWidth = backgroundBitmap.getWidth() - slideBitmap.getWidth();

        if (slideOffset > maxWidth) {
            slideOffset = maxWidth;
            checked = true;
        } else if (slideOffset < 0) {
            slideOffset = 0;
            checked = false;
        }
        invalidate();
    }

    /**
     * 设置开关的状态
     * @param state 开关状态
     */
    public void setState(boolean state) {
        this.checked = state;
        this.updateSlidePosition();
    }
}
