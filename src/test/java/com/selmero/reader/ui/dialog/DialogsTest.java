/*
 * Drives the app's dialogs inside a Robolectric activity. Each test builds a dialog, shows it,
 * clicks or touches its views by id, and checks what its listener receives and whether it closed.
 * The two verification tests also start a local StubServer and point the client at it through a
 * system property. They then poll with waitFor, which idles the main looper between sleeps so that
 * network replies posted back to it get handled. The server's Store supplies the answers that the
 * test then taps or slides in.
 */
package com.selmero.reader.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSONArray;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.fetcher.VerifyFetcher;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.ApkVersionInfo;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.widget.WordImageView;
import com.selmero.reader.util.DefaultThemeColorUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.plugin.UpdateDialogs;
import state.DialogState;
import stubserver.Store;
import stubserver.StubServer;

import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A fresh activity is built and set up before each test, and every dialog uses it as its
     * context.
     */
    private AppCompatActivity activity;
    /**
     * Records, in click order, the which values passed to the confirm dialog's listener.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void confirmDialogReportsCancelAndSubmitToItsListener() {
        CenterCommentDialog dialog = new CenterCommentDialog(activity)
                .setTitle("提示")
                .setContent("确定退出登录吗？")
                .setLeft("取消")
                .setRight("确定")
                .setOnDialogClickListener((d, which, view) -> {
                    // which is CenterCommentDialog.CLEAR_TEXT for the cancel button and 1 for the
                    // submit button, as the asserts below check.
                    clicks.add(which);
                    // Closing is left to the listener, and the asserts after the cancel click rely
                    // on this dismiss.
                    d.dismiss();
                });
        dialog.show();
        assertTrue(dialog.isShowing());
        // DialogState.showing is a global flag: it is true while the dialog is up and false again
        // after dismiss.
        assertTrue(DialogState.showing);
        assertEquals("确定退出登录吗？", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());

        dialog.findViewById(R.id.type1_cancel).performClick();
        assertEquals(CenterCommentDialog.CLEAR_TEXT, (int) clicks.get(0));
        assertFalse(dialog.isShowing());
        assertFalse(DialogState.showing);

        // A dismissed dialog can be shown again, and its buttons still reach the same listener.
        dialog.show();
        dialog.findViewById(R.id.type1_submit).performClick();
        assertEquals(1, (int) clicks.get(1));
    }

    @Test
    public void editDialogRefusesAnEmptyFieldAndHandsOverTheTrimmedText() {
        List<Object> submitted = new ArrayList<>();
        CenterEditDialog dialog = new CenterEditDialog(activity)
                .setTitle("新建分组")
                .setOnDialogClickListener((d, which, view) -> submitted.add(which == 1 ? view.getTag() : "cancel"));
        dialog.show();
        EditText edit = dialog.findViewById(R.id.book_group_edit);

        // Text made only of whitespace counts as empty, so this submit click calls no listener.
        edit.setText("   ");
        dialog.findViewById(R.id.book_group_submit).performClick();
        assertTrue(submitted.isEmpty());

        // The leading and trailing spaces are cut, so the tag read on submit is the bare word.
        edit.setText("  科幻 ");
        dialog.findViewById(R.id.book_group_submit).performClick();
        dialog.findViewById(R.id.book_group_cancel).performClick();
        assertEquals(2, submitted.size());
        assertEquals("科幻", submitted.get(0));
        assertEquals("cancel", submitted.get(1));
    }

    @Test
    public void updateProgressIsShownThenDismissed() {
        // A minimal host: the progress dialog only needs an activity, a main-thread handler and a
        // hideProgressDialog that does nothing.
        IBaseActivity host = new IBaseActivity() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public Handler getHandler() {
                return new Handler(Looper.getMainLooper());
            }

            @Override
            public void hideProgressDialog() {
            }
        };
        ApkVersionInfo info = new ApkVersionInfo();
        info.setTitle("版本更新");
        info.setProgress(30);
        // The first call creates the dialog and keeps it in the static
        // UpdateDialogs.progressDialog.
        UpdateDialogs.showDownloadProgress(host, info);
        ProgressDialog dialog = UpdateDialogs.progressDialog;
        assertTrue(dialog.isShowing());
        info.setProgress(75);
        // A later call reuses that same dialog and only updates its bar and its progress/100 text.
        UpdateDialogs.showDownloadProgress(host, info);
        assertSame(dialog, UpdateDialogs.progressDialog);
        assertEquals(75, ((ProgressBar) dialog.findViewById(R.id.progress_pb)).getProgress());
        assertEquals("75/100", ((TextView) dialog.findViewById(R.id.progress_text)).getText().toString());

        // Dismissing closes the dialog and clears the static field, so the next
        // showDownloadProgress call builds a new dialog.
        UpdateDialogs.dismissProgressDialog();
        assertFalse(dialog.isShowing());
        assertNull(UpdateDialogs.progressDialog);
    }

    @Test
    public void shareSheetShowsTheAskedButtonsAndHandsTheChosenOneToItsListener() {
        List<Integer> chosen = new ArrayList<>();
        // The bitmap is a blank 40 by 40 image. The three share codes passed to showShare are the
        // only share buttons made visible.
        ShareOrMoreDialog dialog = new ShareOrMoreDialog(activity, Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888))
                .setOnThemeListener(new DefaultThemeColorUtil(activity.getResources()))
                .showShare(ShareOrMoreDialog.share_wx, ShareOrMoreDialog.share_wx_o, ShareOrMoreDialog.share_album)
                .setOnDialogClickListener((d, tag, label) -> chosen.add(tag));
        dialog.show();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.share_wx_o_bt).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.share_other_bt).getVisibility());
        // When only share buttons are asked for, the function row and the info block stay hidden.
        assertEquals(View.GONE, dialog.findViewById(R.id.function_root).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.info_root_root).getVisibility());

        dialog.findViewById(R.id.share_wx_o_bt).performClick();
        // The listener receives the share code of the button that was clicked.
        assertEquals(ShareOrMoreDialog.share_wx_o, (int) chosen.get(0));
        // This clear button closes the sheet.
        dialog.findViewById(R.id.bt_sign_book_clear).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionSheetAndVisibilityChoiceReportTheChosenEntry() {
        List<String> actions = new ArrayList<>();
        BottomLineDialog sheet = new BottomLineDialog(activity);
        BottomLineDialog.TextInfo copy = new BottomLineDialog.TextInfo();
        copy.text = "复制";
        BottomLineDialog.TextInfo delete = new BottomLineDialog.TextInfo();
        delete.text = "删除";
        sheet.setDataView(copy, delete);
        sheet.setOnActionClickListener((id, view, data) -> actions.add(id + ":" + ((TextView) view).getText()));
        sheet.show();
        // Rows sit below the title, each after its divider: title, line, 复制, line, 删除.
        ViewGroup rows = (ViewGroup) sheet.findViewById(R.id.titlebar).getParent();
        rows.getChildAt(4).performClick();
        // The id is the entry's position in setDataView, counted from 0, so the second entry
        // reports 1. Choosing an entry also closes the sheet.
        assertEquals("1:删除", actions.get(0));
        assertFalse(sheet.isShowing());
        sheet.show();
        sheet.findViewById(R.id.bt_sign_book_clear).performClick();
        // The cancel button reports -1 together with its own text.
        assertEquals("-1:取消", actions.get(1));

        List<String> states = new ArrayList<>();
        // The second argument is the entry chosen at the start, here item1.
        VisibleSelectDialog visibility = new VisibleSelectDialog(activity, 1);
        // The listener gets a null view for an entry tap and the submit view for the submit click,
        // which is how the two cases are told apart.
        visibility.setItemClickListener((view, state, d) -> states.add((view == null ? "tap" : "submit") + state));
        visibility.show();
        // Tapping the chosen entry again reports nothing; a new choice is reported at once.
        visibility.findViewById(R.id.item1).performClick();
        visibility.findViewById(R.id.item3).performClick();
        assertEquals(3, visibility.getPrivate_state());
        // Submit reports the chosen state once more and closes the dialog.
        visibility.findViewById(R.id.book_private_submit).performClick();
        assertEquals("[tap3, submit3]", states.toString());
        assertFalse(visibility.isShowing());
    }

    @Test
    public void wordCaptchaPassesWhenTheWordsAreTappedInOrder() throws Exception {
        // The Store holds the server's data and the captcha answers. start(0) returns the port the
        // stub server listens on, and that port goes into the server setting read by UrlManager.
        Store store = Store.load(null);
        StubServer server = new StubServer(store);
        System.setProperty(UrlManager.SERVER_SETTING, "http://127.0.0.1:" + server.start(0));
        try {
            List<String> results = new ArrayList<>();
            WordCaptchaDialog dialog = new WordCaptchaDialog(activity);
            dialog.setOnResultsListener((type, verification) -> results.add(type + ":" + verification));
            dialog.show();
            // token is private and is set once the captcha image has been fetched, so it is read
            // by reflection.
            Field tokenField = WordCaptchaDialog.class.getDeclaredField("token");
            tokenField.setAccessible(true);
            waitFor(() -> tokenField.get(dialog) != null);
            TextView prompt = dialog.findViewById(R.id.bottomTitle);
            assertTrue(prompt.getText().toString().startsWith("请依此点击"));

            // Tap where the server drew the words, in the asked order (image is 310 px wide).
            WordImageView image = dialog.findViewById(R.id.wordView);
            // Touch coordinates are in view pixels while the answer points are in image pixels, so
            // each point is scaled by view width over 310. A view that has not been laid out has
            // width 0 and keeps scale 1. For example, a 620 px wide view gives scale 2, and a
            // point at x 40 is tapped at 80.
            float scale = image.getWidth() == 0 ? 1f : image.getWidth() / 310f;
            // captchaAnswer returns, for this token, the word positions in the order the prompt
            // asks for them.
            JSONArray points = store.captchaAnswer((String) tokenField.get(dialog));
            for (int i = 0; i < points.size(); i++) {
                float x = points.getJSONObject(i).getFloatValue("x") * scale;
                float y = points.getJSONObject(i).getFloatValue("y") * scale;
                long t = SystemClock.uptimeMillis();
                // A down and an up at the same spot make one tap on a word.
                image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                image.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
            }
            // The check goes to the server, so its result comes back later and has to be waited
            // for.
            waitFor(() -> !results.isEmpty());
            assertTrue(results.get(0).startsWith("clickWord:"));
            assertEquals("验证成功", prompt.getText().toString());
            // Running what is queued on the main looper lets the dialog close after showing its
            // success message.
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(dialog.isShowing());
        } finally {
            // The server is stopped and the setting cleared even when the test fails, so later
            // tests do not reach a stopped port.
            server.stop();
            System.clearProperty(UrlManager.SERVER_SETTING);
        }
    }

    @Test
    public void smsIsSentOnlyAfterThePuzzlePieceIsSlidIntoTheGap() throws Exception {
        Store store = Store.load(null);
        StubServer server = new StubServer(store);
        System.setProperty(UrlManager.SERVER_SETTING, "http://127.0.0.1:" + server.start(0));
        try {
            APP.setCurrentActivity(activity);
            List<String> sent = new ArrayList<>();
            // sendSMS does not send at once. It first shows a BlockPuzzleDialog, which is taken
            // here as the latest dialog shown.
            VerifyFetcher.sendSMS("13800000000", "USER_LOGIN", new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                @Override
                public void showError(int errorCode, String msg) {
                    sent.add("error " + msg);
                }

                @Override
                public void showView(NetInfo<Object> data, boolean isCache) {
                    sent.add("sent");
                }
            });
            BlockPuzzleDialog dialog = (BlockPuzzleDialog) ShadowDialog.getLatestDialog();
            SeekBar slider = dialog.findViewById(R.id.sb_puzzle);
            // The slider is enabled once the puzzle images have loaded, and no SMS may have gone
            // out before that.
            waitFor(slider::isEnabled);
            assertTrue(sent.isEmpty());

            // The gap is the grey square drawn into the background; find its left edge.
            ImageView background = dialog.findViewById(R.id.iv_puzzle_bg);
            ImageView piece = dialog.findViewById(R.id.iv_puzzle_piece);
            waitFor(() -> background.getWidth() > 0 && piece.getWidth() > 0);
            Bitmap image = ((BitmapDrawable) background.getDrawable()).getBitmap();
            int gap = -1;
            // Scans columns from left to right and stops at the first column holding a pixel of
            // the gap colour. Masking with 0xFFFFFF drops the alpha byte, so only the RGB part is
            // compared.
            for (int x = 0; x < image.getWidth() && gap < 0; x++) {
                for (int y = 0; y < image.getHeight(); y++) {
                    if ((image.getPixel(x, y) & 0xFFFFFF) == 0x8899AA) {
                        gap = x;
                        break;
                    }
                }
            }
            // -1 means the colour was not found at all; a gap at column 0 also fails this check.
            assertTrue(gap > 0);
            // Bitmap pixels per view pixel, since the background image is scaled to fit its view.
            float scale = (float) image.getWidth() / background.getWidth();
            // How far the piece can travel, in view pixels; the slider's full range maps onto this
            // distance.
            int free = background.getWidth() - piece.getWidth();
            // Worked example: a 620 px bitmap in a 310 px view gives scale 2, so a gap at 200 is
            // at 100 view px. With a 50 px piece, free is 260. A slider max of 100 then gives
            // round(100*100/260) = 38.
            slider.setProgress(Math.round(gap / scale * slider.getMax() / free));
            // Releasing the slider submits the position.
            SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
            // setProgress does not fire the stop-tracking callback, so the test calls it directly,
            // as a real release would.
            listener.onStopTrackingTouch(slider);
            waitFor(() -> !sent.isEmpty());
            assertEquals("sent", sent.get(0));
            assertFalse(dialog.isShowing());
        } finally {
            server.stop();
            System.clearProperty(UrlManager.SERVER_SETTING);
        }
    }

    /**
     * The condition may throw, as the reflective reads of token can.
     */
    private interface Condition {
        boolean met() throws Exception;
    }

    /**
     * Polls up to 250 times, sleeping 20 ms and idling the main looper each round, which is about
     * five seconds in all. The sleep gives the server thread time to answer, and the idle runs the
     * callbacks posted back. The final assert fails the test if the condition never held.
     */
    private static void waitFor(Condition condition) throws Exception {
        for (int i = 0; i < 250 && !condition.met(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.met());
    }
}
