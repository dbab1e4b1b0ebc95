/*
 * Container that lets children draw past its left, right and bottom edges but cuts off everything
 * above its top edge.
 */
package com.elrara.ahura.ui.capsule;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * 只裁掉顶边以上的内容：子视图可越过左、右、下边绘制，但不会画到本容器顶边之上。
 */
public final class CapTopClip extends FrameLayout {
    public CapTopClip(@NonNull Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
        setClipChildren(false);
        setClipToPadding(false);
    }

    @Override
    public void dispatchDraw(@NonNull Canvas canvas) {
        int save = canvas.save();
        // Extending the clip by width plus height on three sides leaves room for the overflow,
        // while the top stays at 0.
        float overscan = getHeight() + getWidth(); // 只裁顶边，左、右及底边放宽
        canvas.clipRect(-overscan, 0f, getWidth() + overscan, getHeight() + overscan);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
