package com.mg.usercentersdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import com.mg.usercentersdk.MGUnityActivity;
import com.mg.usercentersdk.assi.UrlInvariant;
import com.mg.usercentersdk.stubs.UserCenterServer;
import com.mg.usercentersdk.widget.WrapperActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start: plays Unity's part. It starts the user-center stand-in, gives the game's meta-data,
 * launches MGUnityActivity, calls init() and login(), prints what comes back and which screen
 * shows, and saves the screen as target/start/login-screen.png. Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void run() throws Exception {
        UserCenterServer server = new UserCenterServer().addApp("demo-app-key", "1001");
        server.providers.add("Phone");
        UrlInvariant.setHost(server.start());

        Bundle metaData = new Bundle();
        metaData.putString("AppKey", "demo-app-key");
        metaData.putString("ChannelID", "demo-channel");
        metaData.putString("SINGLE_GAME", "true");
        metaData.putString("Support_Rotate", "false");
        metaData.putString("MIRACLE_GAMES_UNITY3D_OBJECT_NAME", "SDKListener");
        Context context = RuntimeEnvironment.getApplication();
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;

        MGUnityActivity unity = Robolectric.buildActivity(MGUnityActivity.class).setup().get();
        unity.init();
        idleUntilMessage("onInitFinish");
        unity.login();
        Robolectric.buildActivity(WrapperActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        System.out.println("Screen shown: " + dialog.getClass().getSimpleName());

        File png = new File("target/start/login-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            draw(dialog.getWindow().getDecorView()).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved: " + png.getAbsolutePath());
        server.stop();
    }

    private static void idleUntilMessage(String method) throws InterruptedException {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] m : UnityPlayer.MESSAGES) if (m[1].equals(method)) return;
            Thread.sleep(10);
        }
        throw new IllegalStateException("no " + method);
    }

    private static Bitmap draw(View view) {
        int width = view.getWidth() > 0 ? view.getWidth() : 480;
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
