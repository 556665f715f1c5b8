/*
 * Covers VIP status on the launcher, how many times a refused token is refreshed, buying through a
 * stub payment app, purchase records, the free-VIP web page and the activation prompt. Each test
 * logs in through LoginTest.logIn, then adjusts Host.backend before starting the screen under
 * test: VIP days, token refusal, campaign grants, or stopping the backend. payFor drives one
 * purchase through PaymentApp and always resets its answer afterwards. text reads a TextView by
 * id.
 */
package com.torvetra.settings.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.torvetra.settings.AppTestCase;
import com.torvetra.settings.R;
import com.torvetra.settings.dialog.FreeVipActDialog;
import com.torvetra.settings.view.ShareFriendActivity;
import com.torvetra.settings.widget.VipTypeItemView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;

import app.core.SettingsSqlManager;
import stubs.Host;
import stubs.PaymentApp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipTest extends AppTestCase {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private BuyVipActivity openBuyScreen(PersonalCenterActiivty launcher) throws Exception {
        launcher.findViewById(R.id.vip_item_layout).performClick();
        // The VIP row starts BuyVipActivity for a result, so the recorded request intent is used
        // to start it here.
        return start(BuyVipActivity.class, shadowOf(launcher).getNextStartedActivityForResult().intent);
    }

    /** Submits the chosen offer and lets the payment app answer, paid or not. */
    private static void payFor(BuyVipActivity buy, boolean paid) throws Exception {
        buy.findViewById(R.id.submit).performClick();
        settle();
        // Sets the payment app's reply for the next intent it handles.
        PaymentApp.answerPaid(paid);
        try {
            // The intent started by the submit click goes to PaymentApp.handle, which answers the
            // buy screen.
            PaymentApp.handle(buy, shadowOf(buy).getNextStartedActivity());
        } finally {
            // Resetting to unpaid in finally keeps a paid answer from carrying over into the next
            // purchase, even if handle throws.
            PaymentApp.answerPaid(false);
        }
        settle();
    }

    @Test
    public void theLauncherShowsVipOnlyWhileDaysRemainFromAnAnsweredStatus() throws Exception {
        PersonalCenterActiivty launcher = LoginTest.logIn(this, "15012345678");
        // Right after login there is no VIP: the renew text offers to open membership, and the
        // deadline is hidden.
        assertEquals("开通会员", text(launcher, R.id.renewText));
        assertEquals(View.GONE, launcher.findViewById(R.id.deadlineText).getVisibility());

        // Zero remaining days with a deadline still counts as VIP: the renew text changes and the
        // deadline's date part is shown. A fresh account at -1 does not count.
        Host.backend.setVip("15012345678", 0, "2027-03-01 12:00:00", 0);
        launcher = start(PersonalCenterActiivty.class, new Intent());
        assertEquals("续费", text(launcher, R.id.renewText));
        assertEquals("2027-03-01 到期", text(launcher, R.id.deadlineText));

        // With the backend stopped, the status cannot be fetched, so the launcher falls back to
        // non-VIP and stores update_code 0. restartBackend in finally keeps later tests working.
        Host.backend.stop();
        try {
            launcher = start(PersonalCenterActiivty.class, new Intent());
            assertEquals("开通会员", text(launcher, R.id.renewText));
            assertEquals(0, SettingsSqlManager.getInstance()
                    .getUserVipInfo(SettingsSqlManager.getInstance().getUserInfo().getGodin_id()).getUpdate_code());
        } finally {
            Host.restartBackend();
        }
    }

    @Test
    public void aTokenRefusedRightAfterItsRefreshIsNotRefreshedAgain() throws Exception {
        LoginTest.logIn(this, "15012345670");
        // With tokens refused, opening screens makes the app ask for a new token. tokensIssued
        // counts those requests.
        Host.backend.refuseTokens(true);
        try {
            int before = Host.backend.tokensIssued();
            start(PersonalCenterActiivty.class, new Intent());
            start(ShareFriendActivity.class, new Intent());
            // issued is read before settle() and compared after it. No further token may be issued
            // by queued work, so a token refused right after its refresh is not refreshed again.
            int issued = Host.backend.tokensIssued();
            settle();
            assertTrue(issued > before);
            assertEquals(issued, Host.backend.tokensIssued());
        } finally {
            Host.backend.refuseTokens(false);
        }
    }

    @Test
    public void buyingListsTheOffersAndAnUnpaidAnswerShowsItsDialog() throws Exception {
        BuyVipActivity buy = openBuyScreen(LoginTest.logIn(this, "15112345678"));
        ViewGroup offers = buy.findViewById(R.id.vip_type_layout);
        // There are three offers, and submit stays disabled until one is picked. The first offer
        // is the yearly one.
        assertEquals(3, offers.getChildCount());
        assertFalse(buy.findViewById(R.id.submit).isEnabled());
        VipTypeItemView first = (VipTypeItemView) offers.getChildAt(0);
        assertEquals("年度会员", ((TextView) first.findViewById(R.id.vip_type_name)).getText().toString());

        // Picking the second offer enables submit and puts its price in the button text.
        offers.getChildAt(1).findViewById(R.id.item_layout).performClick();
        assertEquals("立即支付  ¥30", text(buy, R.id.submit));
        buy.findViewById(R.id.submit).performClick();
        settle();

        Intent pay = shadowOf(buy).getNextStartedActivity();
        assertEquals(PaymentApp.ACTION_PAY, pay.getAction());
        // The order parameters travel as a Serializable map under "parameter"; only its package
        // entry is checked.
        assertEquals("Sign=WXPay", ((Map<?, ?>) pay.getSerializableExtra("parameter")).get("package"));
        // answerPaid is not set here, so the payment app answers unpaid. The dialog reports that,
        // and remainDays stays -1.
        PaymentApp.handle(buy, pay);
        settle();

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("支付未完成", ((TextView) dialog.findViewById(R.id.hintMessage)).getText().toString());
        assertEquals(-1, Host.backend.remainDays("15112345678"));
    }

    @Test
    public void aPaidOrderShowsSuccessRefreshesTheVipAndListsTheRecord() throws Exception {
        BuyVipActivity buy = openBuyScreen(LoginTest.logIn(this, "15212345678"));
        ((ViewGroup) buy.findViewById(R.id.vip_type_layout)).getChildAt(2).findViewById(R.id.item_layout).performClick();
        payFor(buy, true);

        assertEquals("支付成功，会员已开通", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.hintMessage)).getText().toString());
        assertEquals(30, Host.backend.remainDays("15212345678"));
        // The buy screen refreshes its deadline after a successful payment.
        assertTrue(text(buy, R.id.deadlineText).startsWith("会员有效期至 "));

        buy.findViewById(R.id.buyRecordText).performClick();
        BuyVipRecordActivity records = start(BuyVipRecordActivity.class, shadowOf(buy).getNextStartedActivity());
        ListView list = records.findViewById(R.id.orderList);
        assertEquals(View.GONE, records.findViewById(R.id.dataIsNull).getVisibility());
        // getView(0, null, list) builds the first row straight from the adapter, with no layout
        // pass.
        assertEquals("月度会员", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_type_name)).getText().toString());

        buy.findViewById(R.id.serveText).performClick();
        VipServiceTermsActivity terms = start(VipServiceTermsActivity.class, shadowOf(buy).getNextStartedActivity());
        assertTrue(text(terms, R.id.serviceText).startsWith("会员服务条款"));
    }

    @Test
    public void recordsListPaidOrdersFirstAndSayWhenThereAreNone() throws Exception {
        LoginTest.logIn(this, "15312345678");
        BuyVipRecordActivity records = start(BuyVipRecordActivity.class, new Intent());
        // For a fresh account, the empty-list view is shown.
        assertEquals(View.VISIBLE, records.findViewById(R.id.dataIsNull).getVisibility());

        BuyVipActivity buy = start(BuyVipActivity.class, new Intent());
        ViewGroup offers = buy.findViewById(R.id.vip_type_layout);
        offers.getChildAt(2).findViewById(R.id.item_layout).performClick();
        // An unpaid monthly order is followed by a paid yearly one. The yearly order is listed
        // first, so paid orders sort ahead even when placed later.
        payFor(buy, false);
        offers.getChildAt(0).findViewById(R.id.item_layout).performClick();
        payFor(buy, true);

        records = start(BuyVipRecordActivity.class, new Intent());
        ListView list = records.findViewById(R.id.orderList);
        assertEquals("年度会员", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.order_type_name)).getText().toString());
        assertEquals("月度会员", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.order_type_name)).getText().toString());
    }

    @Test
    public void theFreeVipPageChecksInThroughItsBridgeAndOpensLoginWhenLoggedOut() throws Exception {
        FreeVipActivity page = start(FreeVipActivity.class, new Intent());
        // Logged out, the free-VIP page finishes and opens login.
        assertTrue(page.isFinishing());
        assertEquals(LoginActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        LoginTest.logIn(this, "15712345678");
        Host.backend.setCampaignGrants(true);
        try {
            page = start(FreeVipActivity.class, new Intent());
            WebView web = page.findViewById(R.id.webview);
            // The page's URL ends with the user's godinId.
            assertTrue(shadowOf(web).getLastLoadedUrl().endsWith("/" + Host.backend.user("15712345678").godinId));
            // dailyAttendance is called directly, as the page's bridge would call it. settle()
            // runs twice so that work queued during the first pass also completes.
            page.dailyAttendance(1);
            settle();
            settle();
        } finally {
            Host.backend.setCampaignGrants(false);
        }
        assertEquals("免费会员已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(7, Host.backend.remainDays("15712345678"));
        // With grants switched off, a second check-in gets the closed-campaign toast.
        page.dailyAttendance(2);
        settle();
        assertEquals("活动已关闭", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aStatusThatSaysActivateBringsThePromptWhoseButtonActivatesTheFreeVip() throws Exception {
        LoginTest.logIn(this, "15512345678");
        Host.backend.setVip("15512345678", -1, "", 1);
        // Earlier starts are cleared so that the prompt is the next started activity.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        start(PersonalCenterActiivty.class, new Intent());
        // The prompt is only started once the main looper has idled for 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent prompt = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FreeVipActDialog.class.getName(), prompt.getComponent().getClassName());

        FreeVipActDialog dialog = start(FreeVipActDialog.class, prompt);
        // The use button activates the free VIP, giving 7 days, and the dialog finishes.
        dialog.findViewById(R.id.useVipButton).performClick();
        settle();
        assertTrue(dialog.isFinishing());
        assertEquals(7, Host.backend.remainDays("15512345678"));
    }
}
