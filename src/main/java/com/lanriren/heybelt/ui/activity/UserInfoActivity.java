/*
 * Shows and edits the user's profile (nickname, gender, unit system, birthday, height, weight and
 * avatar), keeping each value in Config.UserInfo. Each picker writes its choice into
 * Config.UserInfo and into its TextView at once. Height and weight are always stored in cm and kg
 * and are converted only for display and picker input when the British unit is chosen. The avatar
 * goes from gallery pick to crop into a fixed file, then is decoded and uploaded as base64 on a
 * background thread. Leaving by back or the next button sends the profile to the server; the next
 * button then opens device connection during registration, or logs out otherwise.
 */
package com.lanriren.heybelt.ui.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanriren.common.view.TitleBar;
import com.lanriren.common.view.pickerview.OptionsPickerView;
import com.lanriren.common.view.pickerview.TimePickerView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.ActivityCollector;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.UserSetting;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.DateUtils;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.heybelt.util.NetworkUtils;
import com.lanriren.heybelt.util.ToastUtils;
import com.lanriren.heybelt.util.UnitUtils;
import com.socks.library.KLog;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import prinetia.Client;
import prinetia.Prinetia;
import prinetia.LoginParams;
import prinetia.ResponseError;
import prinetia.UpdateUserParams;
import prinetia.UpdateUserResponse;
import prinetia.UploadAvatarResponse;
import prinetia.UserInfoResponse;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 个人信息页面
 */
public class UserInfoActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult switches on; REQUEST_CODE_REQUEST_PERMISSION is only
     * passed to requestPermissions in init.
     */
    public static final int REQUEST_CODE_NICKNAME = 1;
    public static final int REQUEST_CODE_PICK_FROM_GALLERY = 200;
    public static final int REQUEST_CODE_PICK_TAILOR = 300;
    public static final int REQUEST_CODE_REQUEST_PERMISSION = 10;
    /**
     * Boolean extra for registration mode: when true, init skips populateUI and the next button
     * opens ConnectDeviceActivity instead of logging out.
     */
    public static final String EXTRA_FROM_REGISTER = UserInfoActivity.class.getName() + ".EXTRA_FROM_REGISTER";
    /**
     * Fixed file that the crop screen writes into and that is decoded afterwards; each new crop
     * overwrites the previous one.
     */
    public static final String IMAGE_FILE_LOCATION = FileUtils.EXTERNAL_ROOT_PATH + File.separator + "head.jpeg";

    /**
     * Sent through LocalBroadcastManager only after the avatar upload returns without error and
     * the new URL has been saved.
     */
    public static final String ACTION_IMAGE_UPLOAD_OK = UserInfoActivity.class.getName() + ".ACTION_IMAGE_UPLOAD_OK";

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.iv_avatar) CircleImageView mIvAvatar;
    @BindView(R.id.tv_nickname) TextView mTvNickname;
    @BindView(R.id.tv_sex) TextView mTvSex;
    @BindView(R.id.tv_unit) TextView mTvUnit;
    @BindView(R.id.tv_birthday) TextView mTvBirthday;
    @BindView(R.id.tv_height) TextView mTvHeight;
    @BindView(R.id.tv_weight) TextView mTvWeight;
    @BindView(R.id.tv_next) TextView mTvNext;
    @BindView(R.id.rl_nickname) RelativeLayout mRlNickname;
    @BindView(R.id.rl_sex) RelativeLayout mRlSex;
    @BindView(R.id.rl_unit) RelativeLayout mRlUnit;
    @BindView(R.id.rl_birthday) RelativeLayout mRlBirthday;
    @BindView(R.id.rl_height) RelativeLayout mRlHeight;
    @BindView(R.id.rl_weight) RelativeLayout mRlWeight;

    /**
     * Picker dialogs built in init; populateUI builds new height and weight pickers, because their
     * columns and listeners depend on the unit.
     */
    private OptionsPickerView<String> mSexOption;
    private OptionsPickerView<String> mUnitOption;
    private OptionsPickerView<String> mHeightOption;
    private OptionsPickerView<String> mWeightOption;
    private TimePickerView mTimePickerView;

    private List<String> mSexData;
    private List<String> mUnitData;
    /**
     * Created once and cleared and refilled by each picker build, so the listeners always index
     * into the rows the current picker shows.
     */
    private List<String> mWeightData = new ArrayList<>();
    private List<String> mHeightData = new ArrayList<>();

    /**
     * Second picker column: one entry per first-column row, all pointing at the same shared list
     * of choices.
     */
    private List<List<String>> mHeightDecimalPointList;
    private List<List<String>> mWeightDecimalPointList;

    /**
     * Uri of IMAGE_FILE_LOCATION, used both as the crop output target and as the decode source.
     */
    private Uri mImageUri;
    private LocalBroadcastManager mLocalBroadcastManager;
    /**
     * isOnceRegister becomes true after the first unit choice and stays true; in registration mode
     * it lets populateUI fill height and weight.
     */
    private boolean isFromRegister = false;
    private boolean isOnceRegister = false;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_info;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // All pickers exist before populateUI runs; in edit mode populateUI then builds the height
        // and weight pickers again for the stored unit.
        initTitleBar();
        initSexPicker();
        initUnitPicker();
        initTimePicker();
        initHeightPicker();
        initWeightPicker();
        // In registration mode the fields keep their layout defaults until the user picks values.
        isFromRegister = getIntent().getBooleanExtra(EXTRA_FROM_REGISTER, false);
        if (!isFromRegister) {
            populateUI();
        }
        // With DiskCacheStrategy.NONE the avatar is fetched again instead of being served from
        // Glide's disk cache, so a new image at the same URL shows up.
        Glide.with(getApplicationContext())
                .load(Config.UserInfo.getAvatarUrl())
                .placeholder(R.drawable.sidebar_default_avatar)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvAvatar);
        // The Uri is ready before any pick, so onActivityResult can hand it to the crop intent and
        // read it back later.
        File file = new File(IMAGE_FILE_LOCATION);
        mImageUri = AppUtils.getFileUri(this, file);
        mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);

        // On API 23 and above, write storage permission is requested at runtime because the crop
        // output lives on external storage; the return only ends init, since no code follows it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int hasWriteExternalPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
            if (hasWriteExternalPermission != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        REQUEST_CODE_REQUEST_PERMISSION);
                return;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Cancels a pending login with interruption allowed and drops the reference.
        if (mLoginTask != null) {
            mLoginTask.cancel(true);
            mLoginTask = null;
        }
    }

    /**
     * Builds LoginParams from the stored phone, email and password and sends a login on the
     * AsyncTask's background thread. It yields false when no client is available or the response
     * is null or carries an error, and true otherwise. No onPostExecute is defined, so the Boolean
     * stays the task's result only.
     */
    private void loginAgain() {
        mLoginTask = new AsyncTask<Object, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Object[] objects) {
                LoginParams params = new LoginParams();
                params.setPhone(Config.UserInfo.getPhone());
                params.setEmail(Config.UserInfo.getEmail());
                params.setPassword(Config.UserInfo.getPassword());

                KLog.i("Zero", "account: " + params.getPhone());
                Client client = HttpUtils.newJimClient();
                if (client == null)
                    return false;

                UserInfoResponse response = client.sendLogin(params);
                if (response == null || response.getError() != null)
                    return false;

                return true;
            }
        }.execute();
    }

    /**
     * Held so that onDestroy can cancel the login task.
     */
    private AsyncTask mLoginTask;

    // 设置界面信息
    private void populateUI() {
        // In edit mode the next button turns into a red exit button.
        if (!isFromRegister) {
            mTvNext.setText(R.string.exit);
            mTvNext.setTextColor(getResources().getColor(R.color.white));
            mTvNext.setBackgroundColor(getResources().getColor(R.color.red));
        }
        mTvNickname.setText(Config.UserInfo.getNickName());
        // Falls back to the men label when the gender matches neither case.
        int genderId = R.string.men;
        switch (Config.UserInfo.getGender()) {
            case MALE:
                genderId = R.string.men;
                break;
            case FEMALE:
                genderId = R.string.women;
                break;
        }

        int unitId = R.string.men;
        switch (Config.UserInfo.getUnit()) {
            case METRIC_SYSTEM:
                unitId = R.string.metric;
                break;
            case BRITISH_SYSTEM:
                unitId = R.string.britain;
        }
        mTvSex.setText(genderId);
        mTvUnit.setText(unitId);

        // Same as !isFromRegister || isOnceRegister: height and weight are always shown in edit
        // mode, and in registration mode only once a unit has been chosen.
        if (!isFromRegister || (isFromRegister && isOnceRegister)) {
            if (Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM) {
                // Height is stored in cm. It is shown in feet and the nearest whole inch, 0 to 11
                // as the picker offers them: 175.26 cm is 69 in, 5 ft 9 in; 6 ft is 6 ft 0 in.
                int in = (int) Math.round(UnitUtils.ft2In((float) UnitUtils.cm2Ft(Config.UserInfo.getHeight())));
                int ftInt = in / 12;
                in -= ftInt * 12;
                mTvHeight.setText(getString(R.string.ft_in, Integer.toString(ftInt), Integer.toString(in)));
                // Weight is stored in kg and converted with kg2Lb for display, one decimal place.
                mTvWeight.setText(getString(R.string.lb, String.format(Locale.getDefault(), "%.1f", UnitUtils.kg2Lb(Config.UserInfo.getWeight()))));
            } else {
                // The stored metric values are formatted with one decimal in the default locale,
                // so some locales show a comma, e.g. 172,5.
                mTvHeight.setText(getString(R.string.cm, String.format(Locale.getDefault(), "%.1f", Config.UserInfo.getHeight())));
                mTvWeight.setText(getString(R.string.kg, String.format(Locale.getDefault(), "%.1f", Config.UserInfo.getWeight())));
            }
        }
        mTvBirthday.setText(Config.UserInfo.getBirthday());
        // Rebuilt here so their ranges and the conversion in their listeners follow the unit just
        // applied.
        initHeightPicker();
        initWeightPicker();
    }

    private void initTitleBar() {
        mTitleBar.setLeftImageResource(R.drawable.global_btn_left);
        mTitleBar.setTitle(R.string.input_info);
        mTitleBar.setTitleColor(R.color.color_000000);
        // The back arrow goes through onBackPressed, so it also starts the profile upload.
        mTitleBar.setLeftClickListener((extra) -> onBackPressed());
        KLog.i("Zero", "");
    }

    private void initSexPicker() {
        // Picker index 0 maps to MALE and 1 to FEMALE, so this mapping relies on the order of
        // R.array.gender; any other index passes null to setGender.
        mSexData = Arrays.asList(getResources().getStringArray(R.array.gender));
        mSexOption = new OptionsPickerView<>(this);
        mSexOption.setPicker(mSexData);
        mSexOption.setTitle(getString(R.string.sex));
        mSexOption.setCyclic(false);
        mSexOption.setOnOptionsSelectListener((int options1, int options2, int options3) -> {
            mTvSex.setText(mSexData.get(options1));
            UserSetting.Gender gender = null;
            switch (options1) {
                case 0:
                    gender = UserSetting.Gender.MALE;
                    break;
                case 1:
                    gender = UserSetting.Gender.FEMALE;
                    break;
            }
            Config.UserInfo.setGender(gender);
        });
    }

    private void initUnitPicker() {
        // Index 0 maps to METRIC_SYSTEM and 1 to BRITISH_SYSTEM, following the order of
        // R.array.unit.
        mUnitData = Arrays.asList(getResources().getStringArray(R.array.unit));
        mUnitOption = new OptionsPickerView<>(this);
        mUnitOption.setPicker(mUnitData);
        mUnitOption.setTitle(getString(R.string.unit));
        mUnitOption.setCyclic(false);
        mUnitOption.setCancelable(true);
        mUnitOption.setOnOptionsSelectListener((int options1, int options2, int options3) -> {
            mTvUnit.setText(mUnitData.get(options1));
            UserSetting.Unit unit = null;
            switch (options1) {
                case 0:
                    unit = UserSetting.Unit.METRIC_SYSTEM;
                    break;
                case 1:
                    unit = UserSetting.Unit.BRITISH_SYSTEM;
                    break;
            }

            Config.UserInfo.setUnit(unit);

            // Rerun after the unit change so that the stored cm and kg are shown in the new unit
            // and the height and weight pickers are rebuilt for it.
            populateUI();

            if (!isOnceRegister) {
                isOnceRegister = true;
            }
        });
    }

    private void initTimePicker() {
        // Birth year ranges from 1900 to the current year, and the picker starts on today's date.
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH_DAY);
        Calendar calendar = Calendar.getInstance();
        mTimePickerView.setRange(1900, calendar.get(Calendar.YEAR));
        mTimePickerView.setTime(calendar.getTime());
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);

        mTimePickerView.setOnTimeSelectListener((Date date) -> {
            // Birthday is kept as a yyyy-MM-dd string such as 1990-05-01, and age is worked out
            // again from the same Date.
            String birthday = DateUtils.getDateString(date, "yyyy-MM-dd");
            mTvBirthday.setText(birthday);
            Config.UserInfo.setBirthday(birthday);
            Config.UserInfo.setAge(DateUtils.getAgeByBirthday(date));
        });
    }

    private void initWeightPicker() {
        // Columns are a whole number plus a tenth from .0 to .9; the whole part runs 0 to 200 for
        // pounds and 40 to 100 for kilograms.
        mWeightData.clear();
        mWeightOption = new OptionsPickerView<>(this);
        mWeightOption.setTitle(getString(R.string.weight));
        List<String> decimalPointData = new ArrayList<>();
        for (int j = 0; j < 10; j++) {
            decimalPointData.add(String.format(Locale.getDefault(), ".%d", j));
        }
        mWeightDecimalPointList = new ArrayList<>();
        if (Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM) {
            for (int i = 0; i <= 200; i++) {
                mWeightData.add(String.valueOf(i));
                mWeightDecimalPointList.add(decimalPointData);
            }
        } else {
            for (int i = 40; i <= 100; i++) {
                mWeightData.add(String.valueOf(i));
                mWeightDecimalPointList.add(decimalPointData);
            }
        }
        mWeightOption.setPicker(mWeightData, mWeightDecimalPointList, false);
        mWeightOption.setCyclic(false);
        mWeightOption.setOnOptionsSelectListener((int options1, int options2, int options3) -> {
            // The two column strings are joined, e.g. "65" and ".3" give "65.3", which parses to
            // 65.3.
            String weightStr = mWeightData.get(options1) + mWeightDecimalPointList.get(options1).get(options2);
            float weight = Float.parseFloat(weightStr);
            if (Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM) {
                // Pounds are converted to kg before storing, so Config.UserInfo always keeps
                // weight in kg.
                Config.UserInfo.setWeight((float) UnitUtils.lb2Kg(weight));
                mTvWeight.setText(getString(R.string.lb, String.format(Locale.getDefault(), "%.1f", weight)));
            } else {
                Config.UserInfo.setWeight(weight);
                // The metric label reuses the joined picker string instead of reformatting the
                // float.
                mTvWeight.setText(getString(R.string.kg, weightStr));
            }
        });
    }

    private void initHeightPicker() {
        mHeightData.clear();
        mHeightOption = new OptionsPickerView<>(this);
        mHeightOption.setTitle(getString(R.string.height));
        List<String> decimalPointData = new ArrayList<>();
        if (Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM) {
            // British height uses two columns: feet 0 to 10 and inches 0 to 11.
            for (int i = 0; i < 12; i++) {
                decimalPointData.add(String.format(Locale.getDefault(), "%d", i));
            }
            mHeightDecimalPointList = new ArrayList<>();
            for (int i = 0; i <= 10; i++) {
                mHeightData.add(String.valueOf(i));
                mHeightDecimalPointList.add(decimalPointData);
            }
        } else {
            // j takes only 0 and 5, so metric height moves in half centimetres from 130.0 to
            // 230.5; e.g. "172" and ".5" give 172.5 cm.
            for (int j = 0; j < 10; j += 5) {
                decimalPointData.add(String.format(Locale.getDefault(), ".%d", j));
            }
            mHeightDecimalPointList = new ArrayList<>();
            for (int i = 130; i <= 230; i++) {
                mHeightData.add(String.valueOf(i));
                mHeightDecimalPointList.add(decimalPointData);
            }
        }
        mHeightOption.setPicker(mHeightData, mHeightDecimalPointList, false);
        mHeightOption.setCyclic(false);
        mHeightOption.setOnOptionsSelectListener((int options1, int options2, int options3) -> {
            if (Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM) {
                String ftStr = mHeightData.get(options1);
                String inStr = mHeightDecimalPointList.get(options1).get(options2);
                // Inches are turned into feet with in2Ft and added to the whole feet, and the
                // total goes through ft2Cm, so the height is stored in cm while the label shows
                // the picked feet and inches.
                float ft = Integer.parseInt(ftStr);
                int in = Integer.parseInt(inStr);
                ft += (float) UnitUtils.in2Ft(in);
                Config.UserInfo.setHeight((float) UnitUtils.ft2Cm(ft));
                mTvHeight.setText(getString(R.string.ft_in, ftStr, inStr));
            } else {
                String heightStr = mHeightData.get(options1) + mHeightDecimalPointList.get(options1).get(options2);
                float height = Float.parseFloat(heightStr);
                Config.UserInfo.setHeight(height);
                mTvHeight.setText(getString(R.string.cm, heightStr));
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled; a cancelled pick or crop leaves everything as it
        // was.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_NICKNAME:
                    // Assumes the nickname screen returned an intent that carries EXTRA_NICKNAME.
                    String nickName = data.getStringExtra(NicknameActivity.EXTRA_NICKNAME);
                    mTvNickname.setText(nickName);
                    Config.UserInfo.setNickName(nickName);
                    break;
                case REQUEST_CODE_PICK_FROM_GALLERY:
                    if (data != null) {
                        Uri uri = data.getData();
                        // The picked image goes to the crop screen, which writes its output into
                        // mImageUri.
                        startPhotoZoom(uri, mImageUri);
                    }
                    break;
                case REQUEST_CODE_PICK_TAILOR:
                    // The crop is read back from the file because the crop intent asks for
                    // return-data false.
                    Bitmap bitmap = decodeUriAsBitmap(mImageUri);
                    if (bitmap != null) { // no file: the avatar stays as it is
                        mIvAvatar.setImageBitmap(bitmap);
                        uploadImage(bitmap);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed runs first, then the upload starts on a plain thread; uploadToCloud
        // itself runs the request on the io scheduler.
        super.onBackPressed();

        // 备份个人信息
        new Thread() {
            @Override
            public void run() {
                uploadToCloud();
            }
        }.start();
    }

    /**
     * ButterKnife binds every listed view to this method, and the switch sends each one to its
     * handler.
     */
    @OnClick({R.id.iv_avatar, R.id.rl_nickname, R.id.rl_sex, R.id.rl_birthday, R.id.rl_unit, R.id.rl_height, R.id.rl_weight, R.id.tv_next})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_avatar:
                pickPhoto();
                break;
            case R.id.rl_nickname:
                setNickName();
                break;
            case R.id.rl_sex:
                setSex();
                break;
            case R.id.rl_birthday:
                setBirthday();
                break;
            case R.id.rl_unit:
                setUnit();
                break;
            case R.id.rl_height:
                setHeight();
                break;
            case R.id.rl_weight:
                setWeight();
                break;
            case R.id.tv_next:
                goNext();
                break;
            default:
                break;
        }
    }

    private void pickPhoto() {
        // Opens the gallery's image list; the choice comes back under
        // REQUEST_CODE_PICK_FROM_GALLERY.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_FROM_GALLERY);
    }

    // 解析照片路径
    private Bitmap decodeUriAsBitmap(@NonNull Uri uri) {
        // Returns null when the file cannot be opened, and also when BitmapFactory cannot decode
        // the stream.
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    // 裁剪照片
    public void startPhotoZoom(@NonNull Uri uri, @NonNull Uri outputUri) {
        // The crop screen is started through an implicit action string, and its result comes back
        // under REQUEST_CODE_PICK_TAILOR.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");

        // aspectX aspectY 是宽高的比例，这里设置正方形,
        // 如果要输出正方形图片，就设置宽高比例为1:1
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);

        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 100);
        intent.putExtra("outputY", 100);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);     // 裁剪结果写入 outputUri，不通过 Intent 返回
        startActivityForResult(intent, REQUEST_CODE_PICK_TAILOR);
    }

    private void uploadImage(@NonNull Bitmap bm) {
        // Network work runs off the main thread, and the result is handled back on the UI thread
        // through runOnUiThread.
        new Thread(() -> {
            Client client = HttpUtils.newJimClient();
            // The body is a JPEG data URI: the fixed prefix followed by the base64 text of the
            // compressed bitmap.
            String baseStr = "data:image/jpeg;base64," + bitmap2StrByBase64(bm);
            UploadAvatarResponse result = client.sendUploadAvatarBase64(baseStr);
            runOnUiThread(() -> {
                if (mLocalBroadcastManager != null) {
                    ResponseError error = result.getError();
                    if (error != null) {
                        String message = error.getMessage();
                        ToastUtils.show(message);
                        long errorCode = error.getStatus();
                        // Status 401 clears the saved user, finishes all activities and opens the
                        // login screen.
                        if (errorCode == 401) {
                            Config.UserInfo.clear();
                            ActivityCollector.finishAll();
                            openActivity(LoginActivity.class);
                            finish();
                        }
                    } else {
                        ToastUtils.show(result.getMessage());
                        // On success the new avatar URL is saved before the broadcast, so
                        // receivers see the updated value.
                        Config.UserInfo.setAvatarUrl(result.getURL());
                        mLocalBroadcastManager.sendBroadcast(new Intent(ACTION_IMAGE_UPLOAD_OK));
                    }
                }
            });
        }).start();
    }

    private String bitmap2StrByBase64(Bitmap bm) {
        // A null bitmap gives an empty string.
        if (bm == null)
            return "";

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // JPEG quality 40 out of 100 keeps the upload small.
        bm.compress(Bitmap.CompressFormat.JPEG, 40, bos);

        // NO_WRAP keeps the base64 on one line with no line breaks, as the data URI needs.
        return Base64.encodeToString(bos.toByteArray(), Base64.NO_WRAP);
    }

    private void goNext() {
        // The profile upload starts on its own thread before navigating away.
        new Thread() {
            @Override
            public void run() {
                uploadToCloud();
            }
        }.start();

        if (isFromRegister) {
            openActivity(ConnectDeviceActivity.class);
        } else {
            logout();
        }
    }

    private void logout() {
        // The server logout runs on a background thread while local state is cleared straight
        // away, without waiting for the server.
        new Thread(() -> {
            Client client = HttpUtils.newJimClient();
            client.sendLogout();
            KLog.e("Zero", "sendLogout");
        }).start();

        Config.UserInfo.clear();
        ActivityCollector.finishAll();
        openActivity(LoginActivity.class);
        KLog.e("Zero", "openActivity LoginActivity");
    }

    private void uploadToCloud() {
        // Without a network the upload is skipped, after a toast.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.show(R.string.unavailable_network);
            return;
        }

        // Birthday and nickname are read from the TextViews, so the upload is skipped when they
        // are not bound.
        if (mTvBirthday == null || mTvNickname == null)
            return;

        // 上传个人信息至服务器
        UpdateUserParams params = Prinetia.newUpdateUserParams();

        // 0 for MALE, 1 for FEMALE, and -1 when the gender is neither.
        long gender = -1;
        switch (Config.UserInfo.getGender()) {
            case MALE:
                gender = 0;
                break;
            case FEMALE:
                gender = 1;
                break;
        }
        KLog.i("Zero", "getHeight: " + Config.UserInfo.getHeight());
        KLog.i("Zero", "getWeight: " + Config.UserInfo.getWeight());
        params.setGender(gender);
        // Birthday and the trimmed nickname come from the screen, while the other fields come from
        // Config.UserInfo.
        params.setBirthday(mTvBirthday.getText().toString());
        // The cast to long drops the decimals: 172.5 cm is sent as 172 and 65.9 kg as 65.
        params.setHeight((long) Config.UserInfo.getHeight());
        params.setWeight((long) Config.UserInfo.getWeight());
        params.setNickname(mTvNickname.getText().toString().trim());

        KLog.i("Zero", "params: " + params);

        // The request runs on the io scheduler and the callbacks run on the main thread, so the
        // toasts here are shown on the UI thread.
        createUpdateInfoObservable(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<UpdateUserResponse>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // A thrown request, or a failure to create the client, shows a generic
                        // failure toast.
                        ToastUtils.show(R.string.ecg_request_failed);
                    }

                    @Override
                    public void onNext(UpdateUserResponse response) {
                        ResponseError error = response.getError();
                        // A response that comes back but carries an error shows the server's
                        // message.
                        if (error != null) {
                            ToastUtils.show(error.getMessage());
                        }
                        KLog.i(response.toString());
                    }
                });
    }

    private Observable<UpdateUserResponse> createUpdateInfoObservable(UpdateUserParams params) {
        // Nothing is sent until subscription, and each subscription makes a new client and sends
        // exactly one update; any exception is handed on as onError.
        return Observable.create(new Observable.OnSubscribe<UpdateUserResponse>() {
            @Override
            public void call(Subscriber<? super UpdateUserResponse> subscriber) {
                try {
                    Client client = HttpUtils.newJimClient();
                    UpdateUserResponse response = client.sendUpdateUser(params);

                    subscriber.onNext(response);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }

    /**
     * Shows the picker built most recently, since populateUI replaces the height and weight
     * pickers when the unit changes.
     */
    private void setWeight() {
        mWeightOption.show();
    }

    private void setHeight() {
        mHeightOption.show();
    }

    private void setUnit() {
        mUnitOption.show();
    }

    private void setBirthday() {
        mTimePickerView.show();
    }

    private void setSex() {
        mSexOption.show();
    }

    private void setNickName() {
        // The chosen nickname comes back in onActivityResult under REQUEST_CODE_NICKNAME.
        openActivity(NicknameActivity.class, null, REQUEST_CODE_NICKNAME);
    }
}
