/*
 * Checks that the app's launcher entry resolves to PersonalCenterActiivty and that, started
 * through that same launch intent with nobody logged in, the screen shows its logged-out header,
 * hides the account number, shows the renew text and version line, and shows every row.
 */
package com.torvetra.settings;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.torvetra.settings.ui.PersonalCenterActiivty;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class LauncherTest extends AppTestCase {

    @Test
    public void startsLoggedOutOnTheLauncherScreenWithItsRows() throws Exception {
        // Scoping the MAIN/LAUNCHER query to this package keeps entries from other installed
        // packages out of the resolution.
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertEquals(PersonalCenterActiivty.class.getName(), info.activityInfo.name);

        // Starting with the resolved launch intent, not an empty one, opens the screen the same
        // way the home screen would.
        PersonalCenterActiivty screen = start(PersonalCenterActiivty.class, launch);

        assertEquals("未登录", text(screen, R.id.account_label));
        assertEquals(View.GONE, screen.findViewById(R.id.account_number).getVisibility());
        assertEquals("开通会员", text(screen, R.id.renewText));
        assertEquals("隐私空间版本 " + Host.HOST_VERSION, text(screen, R.id.versionNameText));
        // isShown is true only if the row and every ancestor are visible, so a hidden parent
        // section also fails the check.
        for (int row : new int[]{R.id.account_login, R.id.vip_item_layout, R.id.rl_system_message, R.id.setting,
                R.id.rl_invite_code, R.id.rl_share_friend, R.id.rl_memory_manager, R.id.rl_disk_manager,
                R.id.rl_infomation_manager, R.id.rl_message_recall, R.id.rl_voice_forward, R.id.rl_mobile_traffic,
                R.id.rl_customer_service, R.id.rl_help, R.id.public_number, R.id.official_web,
                R.id.rl_idea_feedback, R.id.rl_update_version}) {
            assertTrue(screen.findViewById(row).isShown());
        }
    }

    /**
     * Reads the current text of a TextView found by id; an id that is not a TextView fails the
     * cast.
     */
    private static String text(PersonalCenterActiivty screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
