package com.dorvivio.apptv;

import android.app.PictureInPictureParams;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.Rational;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.activity.EdgeToEdge;
import androidx.activity.EdgeToEdge$$ExternalSyntheticLambda0;
import androidx.activity.EdgeToEdge$enableEdgeToEdge$1$2;
import androidx.activity.EdgeToEdgeApi23;
import androidx.activity.EdgeToEdgeApi26;
import androidx.activity.EdgeToEdgeApi28;
import androidx.activity.EdgeToEdgeApi29;
import androidx.activity.EdgeToEdgeApi30;
import androidx.activity.EdgeToEdgeApi35;
import androidx.activity.EdgeToEdgeBase;
import androidx.activity.SystemBarStyle;
import androidx.activity.compose.ComponentActivityKt;
import androidx.compose.foundation.BorderKt$$ExternalSyntheticLambda1;
import androidx.compose.runtime.internal.ComposableLambdaImpl;
import androidx.compose.ui.platform.ComposeView;
import androidx.lifecycle.Lifecycle;

import com.dorvivio.apptv.demo.R;

import kotlin.TuplesKt;
import kotlin.UnsignedKt;

public final class MainActivity extends Hilt_MainActivity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BorderKt$$ExternalSyntheticLambda1 detectDarkMode = new BorderKt$$ExternalSyntheticLambda1((byte) 1);
        // Both scrims are 0, fully transparent, so content shows behind the status bar in light
        // and dark mode.
        SystemBarStyle statusBarStyle = new SystemBarStyle(0, 0, detectDarkMode);
        int i = EdgeToEdge.DefaultLightScrim;
        int i2 = EdgeToEdge.DefaultDarkScrim;
        BorderKt$$ExternalSyntheticLambda1 detectDarkMode2 = new BorderKt$$ExternalSyntheticLambda1((byte) 1);
        // The navigation bar keeps the default scrims so its buttons stay legible over content.
        SystemBarStyle navigationBarStyle = new SystemBarStyle(i, i2, detectDarkMode2);
        Window window = getWindow();
        View view = window.getDecorView();
        view.getClass();
        // The platform implementation is chosen once and cached for every later activity.
        EdgeToEdgeBase edgeToEdgePlatformApi2 = EdgeToEdge.Impl;
        if (edgeToEdgePlatformApi2 == null) {
            // Checks run from the highest API level down, so the first match is the newest one the
            // device supports.
            int i3 = Build.VERSION.SDK_INT;
            if (i3 >= 35) {
                edgeToEdgePlatformApi2 = new EdgeToEdgeApi35();
            } else if (i3 >= 30) {
                edgeToEdgePlatformApi2 = new EdgeToEdgeApi30();
            } else if (i3 >= 29) {
                edgeToEdgePlatformApi2 = new EdgeToEdgeApi29();
            } else if (i3 >= 28) {
                edgeToEdgePlatformApi2 = new EdgeToEdgeApi28();
            } else if (i3 >= 26) {
                edgeToEdgePlatformApi2 = new EdgeToEdgeApi26();
            } else {
                edgeToEdgePlatformApi2 = new EdgeToEdgeApi23();
            }
            EdgeToEdge.Impl = edgeToEdgePlatformApi2;
        }
        EdgeToEdge$$ExternalSyntheticLambda0 styleRunnable = new EdgeToEdge$$ExternalSyntheticLambda0(edgeToEdgePlatformApi2, statusBarStyle, navigationBarStyle, this, view);
        ViewGroup parentView = (ViewGroup) view;
        // Look for a child tagged with an EdgeToEdgeBase, so the marker view is added at most once
        // per decor view.
        int index = 0;
        while (true) {
            if (index >= parentView.getChildCount()) {
                // No marker view yet: add a hidden one that reapplies the bar styles
                Context parentViewContext = parentView.getContext();
                View view2 = new EdgeToEdge$enableEdgeToEdge$1$2(styleRunnable, parentViewContext);
                view2.setTag(edgeToEdgePlatformApi2);
                // 8 is View.GONE, so the marker takes no layout space.
                view2.setVisibility(8);
                view2.setWillNotDraw(true);
                parentView.addView(view2);
                break;
            }
            int parentViewChildIndex = index + 1;
            View parentViewChildView = parentView.getChildAt(index);
            if (parentViewChildView == null) {
                throw new IndexOutOfBoundsException();
            }
            if (!(parentViewChildView.getTag() instanceof EdgeToEdgeBase)) {
                index = parentViewChildIndex;
            } else {
                break;
            }
        }
        // Apply the styles now, whether or not the marker already existed.
        styleRunnable.run();
        Window window2 = getWindow();
        window2.getClass();
        edgeToEdgePlatformApi2.adjustLayoutInDisplayCutoutMode(window2);
        ViewGroup.LayoutParams params = ComponentActivityKt.DefaultActivityContentLayoutParams;
        // Reuse a ComposeView left in the content frame so a repeated call only swaps its content;
        // only the first child is checked.
        View composeView2 = ((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).getChildAt(0);
        ComposeView composeView = composeView2 instanceof ComposeView ? (ComposeView) composeView2 : null;
        ComposableLambdaImpl composableLambdaImpl = MainActivityKt._lambda$_1662505131;
        if (composeView != null) {
            composeView.setParentCompositionContext(null);
            composeView.setContent(composableLambdaImpl);
            return;
        }
        ComposeView composeView3 = new ComposeView(this);
        composeView3.setParentCompositionContext(null);
        composeView3.setContent(composableLambdaImpl);
        View decorView = getWindow().getDecorView();
        // The view-tree owner tags must be on the decor view before setContentView, and each is
        // set only when none is present.
        if (Lifecycle.get_2(decorView) == null) {
            decorView.setTag(R.id.view_tree_lifecycle_owner, this);
        }
        if (Lifecycle.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_view_model_store_owner, this);
        }
        if (UnsignedKt.get(decorView) == null) {
            decorView.setTag(R.id.view_tree_saved_state_registry_owner, this);
        }
        setContentView(composeView3, ComponentActivityKt.DefaultActivityContentLayoutParams);
    }

    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // Enter picture-in-picture while the player is shown, except on TV devices
        boolean feature = getPackageManager().hasSystemFeature("android.software.leanback");
        // PictureInPictureParams exists only from API 26, so the level check must come first.
        if (Build.VERSION.SDK_INT >= 26 && !feature && TuplesKt.playerVisible && getPackageManager().hasSystemFeature("android.software.picture_in_picture")) {
            // Any failure to enter picture-in-picture is ignored and the activity just leaves the
            // foreground.
            try {
                // 16:9 matches the usual video frame.
                Rational aspectRatio = new Rational(16, 9);
                PictureInPictureParams params = new PictureInPictureParams.Builder().setAspectRatio(aspectRatio).build();
                enterPictureInPictureMode(params);
            } catch (Throwable th) {
            }
        }
    }
}
