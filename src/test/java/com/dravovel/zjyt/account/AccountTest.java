/*
 * Exercises the account screens against the local content server. Helpers either call the server
 * directly, as another phone would, or drive an activity through typed text and clicks and read
 * the started intents. Checks the app makes locally are asserted with toast right after the click.
 * Checks that wait for a reply use waitToast or idleUntil. Server state is read back with
 * userOnServer and call to confirm what each screen saved.
 */
package com.dravovel.zjyt.account;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.*;

import com.dravovel.zjyt.AppTestBase;
import com.dravovel.zjyt.R;
import com.dravovel.zjyt.about.*;
import com.dravovel.zjyt.constant.Constants;
import com.dravovel.zjyt.findpassword.*;
import com.dravovel.zjyt.http.HttpClentLinkNet;
import com.dravovel.zjyt.main1.MainActivity;
import com.dravovel.zjyt.mycloudbox.*;
import com.dravovel.zjyt.mymsg.MyMsgActivity;
import com.dravovel.zjyt.mynews.*;
import com.dravovel.zjyt.register.*;
import com.dravovel.zjyt.util.SharePreferenceDataUtil;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import stubserver.ContentServer;

/** The account: register, login, lost and changed passwords, profile, messages, settings, about. */
public class AccountTest extends AppTestBase {

    /**
     * Second phone, registered where a test needs another user or an already-registered number.
     */
    private static final String PHONE = "13800138000";
    private static final String OTHER = "13900139000";

    /** A form POST to the server, as another phone would send it; its JSON reply. */
    private JsonObject call(String path, String... kv) throws Exception {
        // Throws if the reply is not a JSON object.
        return JsonParser.parseString(post(path, kv)).getAsJsonObject();
    }

    /**
     * Registers in three server steps: the code is read back from the server. The nickname is "u"
     * plus the last four digits, e.g. 13800138000 gives "u8000".
     */
    private void register(String phone, String password) throws Exception {
        call("/phoneUser/sendSMS", "phone", phone, "type", "1", "businessType", "30");
        call("/phoneUser/valiCode", "phone", phone, "code", server.smsCode(phone), "businessType", "30");
        call("/phoneUser/register", "phone", phone, "password", password, "nickName", "u" + phone.substring(7));
    }

    /** Registers the phone and logs it in as LoginActivity leaves it. */
    private void loggedIn(String phone, String password) throws Exception {
        register(phone, password);
        // The first entry of the login reply's "con" array becomes the current UserMode.
        JsonObject user = call("/phoneUser/login", "phone", phone, "password", password)
                .getAsJsonArray("con").get(0).getAsJsonObject();
        Constants.userMode = new Gson().fromJson(user, UserMode.class);
        Constants.isLogin = true;
        SharePreferenceDataUtil.setSharedStringData(app, "loginphone", phone);
        SharePreferenceDataUtil.setSharedStringData(app, "loginpassword", password);
        SharePreferenceDataUtil.setSharedBooleanData(app, "isautologin", true);
    }

    private JsonObject userOnServer(String phone) throws Exception {
        return call("/phoneUser/getConByPhone", "phone", phone).getAsJsonArray("con").get(0).getAsJsonObject();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void click(Activity a, int id) {
        // Idling runs the work the click posted; server replies may still be pending, hence
        // waitToast and idleUntil.
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitToast(String text) {
        // String.valueOf turns a missing toast into "null", so the wait keeps polling instead of
        // throwing.
        idleUntil(() -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
    }

    private static Intent next(Activity a, Class<?> expected) {
        // Consumes the started intent, so the next call sees the activity after it; throws
        // NullPointerException if none was started.
        Intent intent = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void login(Activity login, String phone, String password) {
        type(login, R.id.login_input_num, phone);
        type(login, R.id.login_input_password, password);
        click(login, R.id.login_log);
    }

    private static <T extends Activity> T start(Class<T> c, Intent intent) {
        // A null intent is accepted; setup takes the activity through create, start and resume
        // before returning it.
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    private static void toast(String text) {
        // Asserted at once, so only for checks made before any request.
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    private static String text(Activity a, int id) {
        // Reads through the decor view so the same lookup serves activities and list rows.
        return text(a.getWindow().getDecorView(), id);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void registerWithCodeThenCompleteProfile() throws Exception {
        UserRegisterStep1Activity step1 = start(UserRegisterStep1Activity.class, null);
        type(step1, R.id.input_phone_num, PHONE);
        click(step1, R.id.getCode);
        // getCode asks the server for a code; the test reads it back once the request has landed.
        idleUntil(() -> server.smsCode(PHONE) != null);
        type(step1, R.id.input_verify_code, server.smsCode(PHONE));
        type(step1, R.id.input_password, "secret1");
        click(step1, R.id.register1_next);
        idleUntil(() -> Constants.isLogin);
        assertTrue(server.isRegistered(PHONE));
        // Lets two seconds of main-looper time pass before the step-2 intent is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent intent = next(step1, UserRegisterStep2Activity.class);
        // bRegister true opens step 2 as registration; the profile edit below passes false.
        assertTrue(intent.getBooleanExtra("bRegister", false));

        UserRegisterStep2Activity step2 = start(UserRegisterStep2Activity.class, intent);
        type(step2, R.id.input_nickname, "小云");
        click(step2, R.id.choose_girl);
        click(step2, R.id.register2_commit);
        waitToast("保存成功");
        next(step2, MainActivity.class);
        JsonObject user = userOnServer(PHONE);
        assertEquals("小云", user.get("nickName").getAsString());
        // choose_girl is stored on the server as sex "1".
        assertEquals("1", user.get("sex").getAsString());
    }

    /** A phone registered with a code logs in with its password, is refused with a wrong one. */
    @Test
    public void registeredPhoneLogsInWithItsPasswordOnly() throws Exception {
        register(PHONE, "secret1");
        LoginActivity login = start(LoginActivity.class, null);
        // Wrong password first: the refusal comes from the server, so the toast is awaited.
        login(login, PHONE, "secret2");
        waitToast("用户名或密码错误");
        assertFalse(Constants.isLogin);

        login(login, PHONE, "secret1");
        // A successful login finishes the login activity.
        idleUntil(login::isFinishing);
        assertTrue(Constants.isLogin);
        assertEquals(PHONE, SharePreferenceDataUtil.getSharedStringData(login, "loginphone"));
        assertEquals("secret1", SharePreferenceDataUtil.getSharedStringData(login, "loginpassword"));
        assertTrue(SharePreferenceDataUtil.getSharedBooleanData(login, "isautologin"));
        assertFalse("the stand-in makes no member", Constants.user_is_vip);

        // only the test's own call makes a star member
        Constants.isLogin = false;
        // Giving the phone a star id on the server makes the next login report a member.
        server.setXvipId(PHONE, "X100");
        login = start(LoginActivity.class, null);
        login(login, PHONE, "secret1");
        idleUntil(login::isFinishing);
        assertTrue(Constants.user_is_vip);
    }

    @Test
    public void loginChecksAndOtherWays() throws Exception {
        LoginActivity login = start(LoginActivity.class, null);
        // Seven digits and a five-character password are refused without a request, so each toast
        // is checked at once.
        login(login, "1380013", "secret1");
        toast("手机号错误");
        login(login, PHONE, "12345");
        toast("密码长度有误");

        // an unregistered phone is offered registration
        login(login, PHONE, "secret1");
        // The server reports the phone unknown, and the app answers with a dialog whose OK opens
        // registration.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.register_tips_dialog_ok).performClick();
        next(login, UserRegisterStep1Activity.class);

        // no WeChat app here
        click(login, R.id.login_weiXin);
        assertEquals("您未安装微信客户端", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        click(login, R.id.login_forget_password);
        next(login, FindPasswordStep1Activity.class);
    }

    @Test
    public void registerChecks() throws Exception {
        // OTHER is registered first so asking a code for it gets the already-registered reply.
        register(OTHER, "secret1");
        UserRegisterStep1Activity step1 = start(UserRegisterStep1Activity.class, null);
        click(step1, R.id.getCode);
        toast("请输入手机号");
        type(step1, R.id.input_phone_num, "1380013800");
        click(step1, R.id.getCode);
        toast("手机号错误");
        type(step1, R.id.input_phone_num, OTHER);
        click(step1, R.id.getCode);
        waitToast("该手机号码已注册");

        type(step1, R.id.input_phone_num, PHONE);
        type(step1, R.id.input_verify_code, "12345");
        type(step1, R.id.input_password, "secret1");
        click(step1, R.id.register1_next);
        // A five-digit code is refused locally before the password is checked.
        toast("验证码只能是6位数字");
        type(step1, R.id.input_verify_code, "123456");
        type(step1, R.id.input_password, "12345");
        click(step1, R.id.register1_next);
        toast("密码为6-20位字母、数字和字符");
        type(step1, R.id.input_password, "secret1");
        click(step1, R.id.register1_next);
        // "123456" was never sent to PHONE, so only the server's verification refuses it and
        // nothing is registered.
        waitToast("验证码验证失败，请核对！");
        assertFalse(server.isRegistered(PHONE));
    }

    @Test
    public void lostPasswordIsResetWithCodeAndLogsIn() throws Exception {
        register(PHONE, "secret1");
        FindPasswordStep1Activity step1 = start(FindPasswordStep1Activity.class, null);
        type(step1, R.id.fp1_phone, PHONE);
        click(step1, R.id.fp1_step1_but);
        // Step 1 confirms the phone is registered, has a code sent, then finishes and opens step
        // 2.
        idleUntil(step1::isFinishing);
        Intent intent = next(step1, FindPasswordStep2Activity.class);

        FindPasswordStep2Activity step2 = start(FindPasswordStep2Activity.class, intent);
        type(step2, R.id.fp2_check_num, server.smsCode(PHONE));
        click(step2, R.id.fp2_step2_but);
        idleUntil(step2::isFinishing);
        intent = next(step2, FindPasswordStep3Activity.class);

        FindPasswordStep3Activity step3 = start(FindPasswordStep3Activity.class, intent);
        type(step3, R.id.fp3_password, "newpass1");
        click(step3, R.id.fp3_step3_but);
        idleUntil(step3::isFinishing);
        assertTrue(Constants.isLogin);
        // rt "1" shows the server now accepts the new password.
        assertEquals("1", call("/phoneUser/login", "phone", PHONE, "password", "newpass1").get("rt").getAsString());
    }

    @Test
    public void lostPasswordChecks() throws Exception {
        FindPasswordStep1Activity step1 = start(FindPasswordStep1Activity.class, null);
        type(step1, R.id.fp1_phone, "138");
        click(step1, R.id.fp1_step1_but);
        toast("手机号码必须为11位数字");
        type(step1, R.id.fp1_phone, PHONE);
        click(step1, R.id.fp1_step1_but);
        waitToast("该手机号码未注册");

        register(PHONE, "secret1");
        // A code is sent directly so step 2 has one to compare against.
        call("/phoneUser/sendSMS", "phone", PHONE, "type", "2", "businessType", "31");
        Intent intent = new Intent().putExtra("phone", PHONE);
        FindPasswordStep2Activity step2 = start(FindPasswordStep2Activity.class, intent);
        // Picks a code sure to differ from the one sent: 111111 if the sent code is 000000, else
        // 000000.
        type(step2, R.id.fp2_check_num, "000000".equals(server.smsCode(PHONE)) ? "111111" : "000000");
        click(step2, R.id.fp2_step2_but);
        waitToast("验证码验证失败，请核对！");
        // After a refused code the button is usable again and no next step was started.
        assertTrue(step2.findViewById(R.id.fp2_step2_but).isClickable());
        assertNull(shadowOf(step2).getNextStartedActivity());

        // The step-3 checks reuse the intent that carries the phone.
        FindPasswordStep3Activity step3 = start(FindPasswordStep3Activity.class, intent);
        type(step3, R.id.fp3_password, "12345");
        click(step3, R.id.fp3_step3_but);
        toast("密码长度不够");
    }

    @Test
    public void settingsChangePasswordClearCacheAndLogOut() throws Exception {
        loggedIn(PHONE, "secret1");
        File cached = new File(app.getCacheDir(), "img.tmp");
        Files.write(cached.toPath(), new byte[2048]);
        SettingActivity setting = start(SettingActivity.class, null);
        // The 2048-byte cache file is shown as "2.00KB".
        idleUntil(() -> "2.00KB".equals(text(setting, R.id.setting_cache_size)));
        click(setting, R.id.setting_clear_cache);
        waitToast("缓存已清除");
        assertFalse(cached.exists());

        click(setting, R.id.setting_network_state);
        // Tapping the network row stores disableNetwork as true.
        assertTrue(SharePreferenceDataUtil.getSharedBooleanData(app, "disableNetwork"));
        click(setting, R.id.setting_change_pwd);
        ChangePasswordActivity change = start(ChangePasswordActivity.class, next(setting, ChangePasswordActivity.class));
        type(change, R.id.change_pwd_input_oldpwd, "secret1");
        type(change, R.id.change_pwd_input_newpwd, "secret9");
        click(change, R.id.change_pwd_commit);
        waitToast("密码修改成功");
        assertEquals("1", call("/phoneUser/login", "phone", PHONE, "password", "secret9").get("rt").getAsString());
        // The change reaches both the server and the stored login password.
        assertEquals("secret9", SharePreferenceDataUtil.getSharedStringData(app, "loginpassword"));

        click(setting, R.id.setting_logout);
        toast("已退出登录");
        assertFalse(Constants.isLogin);
        // Logout also turns off auto-login and closes settings.
        assertFalse(SharePreferenceDataUtil.getSharedBooleanData(app, "isautologin"));
        assertTrue(setting.isFinishing());
    }

    @Test
    public void changePasswordChecks() throws Exception {
        loggedIn(PHONE, "secret1");
        ChangePasswordActivity change = start(ChangePasswordActivity.class, null);
        type(change, R.id.change_pwd_input_oldpwd, "secret2");
        type(change, R.id.change_pwd_input_newpwd, "secret9");
        click(change, R.id.change_pwd_commit);
        // These three checks are asserted without waiting, so they run before any request.
        toast("旧密码有误");
        type(change, R.id.change_pwd_input_oldpwd, "secret1");
        type(change, R.id.change_pwd_input_newpwd, "secret1");
        click(change, R.id.change_pwd_commit);
        toast("新旧密码不能相同");
        type(change, R.id.change_pwd_input_newpwd, "12345");
        click(change, R.id.change_pwd_commit);
        toast("新密码长度有误");
    }

    @Test
    public void profileShowsAndIsEditedWithNewHead() throws Exception {
        loggedIn(PHONE, "secret1");
        MyMsgActivity msg = start(MyMsgActivity.class, null);
        assertEquals(PHONE, text(msg, R.id.mymsg_phonenum));
        assertEquals("u8000", text(msg, R.id.mymsg_nickname));
        click(msg, R.id.mymsg_edit);
        Intent intent = next(msg, UserRegisterStep2Activity.class);
        assertFalse(intent.getBooleanExtra("bRegister", true));

        UserRegisterStep2Activity edit = start(UserRegisterStep2Activity.class, intent);
        // A nickname of only a space counts as empty.
        type(edit, R.id.input_nickname, " ");
        click(edit, R.id.register2_commit);
        toast("请填写昵称");

        ResolveInfo camera = new ResolveInfo(); // a camera app to take the head picture
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        // Registers an activity for the capture intent so the camera button finds something to
        // start.
        shadowOf(edit.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(edit, R.id.choose_from_camera);
        // Answers the capture with a 40×40 bitmap in "data", as a camera thumbnail comes back.
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("data", Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)));
        type(edit, R.id.input_nickname, "老王");
        click(edit, R.id.choose_girl);
        click(edit, R.id.choose_zone);
        // Confirming the zone chooser without moving it saves the address checked below.
        click(edit, R.id.zoonChooser_ok);
        click(edit, R.id.register2_commit);
        waitToast("保存成功");
        assertTrue(edit.isFinishing());
        MyMsgActivity saved = start(MyMsgActivity.class, next(edit, MyMsgActivity.class));
        assertEquals("老王", text(saved, R.id.mymsg_nickname));
        assertEquals("女", text(saved, R.id.mymsg_sex));
        JsonObject user = userOnServer(PHONE);
        assertEquals("老王", user.get("nickName").getAsString());
        assertEquals("北京 东城区", user.get("address").getAsString());
        // The saved head picture is a file URI, and the file is not empty.
        assertTrue(new File(java.net.URI.create(user.get("icon").getAsString())).length() > 0);
    }

    /** What WeChat login opens for a WeChat id with no phone yet (LoginActivity.jumpRecodeUserInfo). */
    @Test
    public void weChatUserBindsPhone() throws Exception {
        // Extras as WeChat login passes them: strSex 2 is shown as female, and the phone is bound
        // to the openid.
        Intent intent = new Intent().putExtra("headimgurl", "").putExtra("nickname", "微信用户")
                .putExtra("openid", "wx-open-1").putExtra("strSex", 2);
        RecodeUserInfoActivity bind = start(RecodeUserInfoActivity.class, intent);
        assertEquals("女", text(bind, R.id.userSex));
        type(bind, R.id.userPhone, "1380013");
        click(bind, R.id.finishBtn);
        toast("请输入正确的手机号码");
        type(bind, R.id.userPhone, PHONE);
        click(bind, R.id.finishBtn);
        waitToast("绑定成功");
        assertTrue(Constants.isLogin);
        assertFalse(Constants.user_is_vip);
        assertEquals("微信用户", userOnServer(PHONE).get("nickName").getAsString());
    }

    /** The list's own rows, without its pull header and footer. */
    private static ListAdapter messages(ListView list) {
        // The cast holds only while the list has a header or footer view.
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    @Test
    public void replyToMessageFromMyMessages() throws Exception {
        register(OTHER, "secret1");
        loggedIn(PHONE, "secret1");
        // PHONE comments on item 7, and OTHER replies to that comment by its id, giving PHONE one
        // reply message.
        call("/commentary/speak", "correlateId", "7", "type", "1", "content", "好听", "discussantId", PHONE);
        String mine = call("/radio/comment_list", "correlateId", "7")
                .getAsJsonArray("con").get(0).getAsJsonObject().get("id").getAsString();
        call("/commentary/speak", "correlateId", "7", "type", "1", "content", "同感", "discussantId", OTHER,
                "replyUserId", PHONE, "replyCommentId", mine);

        MyNewsActivity news = start(MyNewsActivity.class, null);
        ListView list = (ListView) news.findViewById(R.id.mynews_list);
        idleUntil(() -> messages(list).getCount() == 1);
        View row = messages(list).getView(0, null, list);
        assertEquals("u9000", text(row, R.id.mynews_reply_name));
        assertEquals("同感", text(row, R.id.mynews_reply_content));

        click(news, R.id.mynews_tab2);
        // The second tab lists system messages, two of them here.
        idleUntil(() -> messages(list).getCount() == 2);
        assertEquals("系统消息", text(messages(list).getView(0, null, list), R.id.mynews_reply_name));
        click(news, R.id.mynews_tab1);
        idleUntil(() -> messages(list).getCount() == 1);

        // Position 1, because the list's header row takes position 0.
        list.performItemClick(row, 1, 0);
        Intent intent = next(news, MyReplyActivity.class);
        MyReplyActivity reply = start(MyReplyActivity.class, intent);
        click(reply, R.id.reply_but);
        toast("回复不能为空");
        type(reply, R.id.reply_content, "谢谢");
        click(reply, R.id.reply_but);
        // The reply screen only returns 101 with the text; MyNewsActivity sends it once it
        // receives that result.
        assertEquals(101, shadowOf(reply).getResultCode());
        shadowOf(news).receiveResult(intent, 101, shadowOf(reply).getResultIntent());
        waitToast("回复成功");
        // OTHER's message list shows the reply with the comment it answered.
        JsonObject toOther = call("/message/list/", "type", "1", "userId", OTHER, "pageIndex", "0")
                .getAsJsonArray("con").get(0).getAsJsonObject();
        assertEquals("谢谢", toOther.get("content").getAsString());
        assertEquals("同感", toOther.get("replyContent").getAsString());
    }

    @Test
    public void aboutChecksUpdatesTakesFeedbackAndShowsHelp() throws Exception {
        AboutMeActivity about = start(AboutMeActivity.class, null);
        assertEquals("版本号:V1.0", text(about, R.id.aboutme_version));
        click(about, R.id.aboutme_update);
        waitToast("已是最新版本");

        click(about, R.id.aboutme_feedback);
        FeedBackActivity feedback = start(FeedBackActivity.class, next(about, FeedBackActivity.class));
        click(feedback, R.id.send_message_btn);
        toast("亲，说点什么吧。");
        type(feedback, R.id.feedbackcontentet1, "希望能加歌词");
        click(feedback, R.id.send_message_btn);
        waitToast("已收到，感谢您的反馈");
        assertTrue(feedback.isFinishing());

        click(about, R.id.aboutme_help);
        HelpActivity help = start(HelpActivity.class, next(about, HelpActivity.class));
        assertEquals("使用帮助", text(help, R.id.help_tittle));
        assertTrue(shadowOf((WebView) help.findViewById(R.id.help_html)).getLastLoadedUrl().contains("/help/"));

        // a newer version on the server is offered for download
        JsonObject catalogue = JsonParser.parseString(new String(Files.readAllBytes(
                new File(ContentServer.DEFAULT_CATALOGUE).toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        catalogue.getAsJsonObject("appVersion").addProperty("versionNo", "1.1");
        File file = File.createTempFile("catalogue", ".json");
        Files.write(file.toPath(), catalogue.toString().getBytes(StandardCharsets.UTF_8));
        server.stop();
        // Replacing the field lets the base teardown stop this server instead of the stopped one.
        server = new ContentServer(file);
        String base = server.start();
        // Drops the trailing character as the base setup does; the new server may listen
        // elsewhere.
        HttpClentLinkNet.BaseAddr = base.substring(0, base.length() - 1);
        click(about, R.id.aboutme_update);
        idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive_text) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现ynzj1.1，\n现在升级到新版本？", text(offer.getWindow().getDecorView(), R.id.message));
        offer.findViewById(R.id.positive_text).performClick();
        DownloadManager downloads = (DownloadManager) about.getSystemService(Context.DOWNLOAD_SERVICE);
        // Accepting the offer queues exactly one download.
        idleUntil(() -> shadowOf(downloads).getRequestCount() == 1);
    }
}
