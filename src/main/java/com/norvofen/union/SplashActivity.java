/*
 * Splash activity that may show a configured logo and then starts the next activity through an
 * implicit intent. onCreate reads mobile_memory and either asks NorvofenUnity.sendBasicParams or
 * goes straight to startLogo. startLogo reads the image, background color and show time from
 * config; when all are valid it posts a show and then an end on mLogoHandler, otherwise it calls
 * endLogo at once. endLogo forwards the splash's launch extras to the fixed SPLASH action inside
 * this package and finishes, unless isShowExitPage is set.
 */
package com.norvofen.union;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;

import com.norvofen.union.util.PropertyUtil;

public class SplashActivity extends Activity{

    private static final String TAG = "SplashActivity";
	/**
	 * While true, endLogo does nothing, so the splash neither starts the next activity nor
	 * finishes.
	 */
	public static 	boolean  isShowExitPage = false;
	/**
	 * Cleared in onDestroy only if it still points here, so an older splash's destroy cannot unset
	 * a newer one.
	 */
	public  static Activity Instance = null; 
	// Holds the logo's pending show and end, so that a splash destroyed first drops them.
	private final Handler mLogoHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Instance = SplashActivity.this;
        // Must run before any content is added; showLogo adds its view later, so this order holds.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  // 无标题

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
       // 1. 判断渠道是否使用手机版本身内存存储参数

        if ("true".equals(PropertyUtil.getConfig(this, "mobile_memory", "false").trim())) {
            // With mobile_memory on, the logo path runs only when sendBasicParams returns false.
            if (!NorvofenUnity.sendBasicParams(this)) {
                startLogo(this, logoCallback);
            }
        } else {
            // 2. 如果不存在使用手机缓存, 则直接走定制页面
            startLogo(this, logoCallback);
        }
    }

    @Override
    protected void onDestroy() {
        // Back or a rotation while the logo shows must not start the game from this splash.
        mLogoHandler.removeCallbacksAndMessages(null);
        if (Instance == this) {
            Instance = null;
        }
        super.onDestroy();
    }

    private LogoCallBack logoCallback = new LogoCallBack() {
        @Override
        public void showLogo(int logoImg, int logoBgcolor) {

            // A clickable view takes the touches, so taps do not reach the views beneath.
            ImageView imageView = new ImageView(SplashActivity.this);
            imageView.setImageResource(logoImg);
            imageView.setClickable(true);
            imageView.setScaleType(ScaleType.FIT_CENTER);

            RelativeLayout relativeLayout = new RelativeLayout(SplashActivity.this);
            relativeLayout.setBackgroundColor(logoBgcolor);

            RelativeLayout.LayoutParams layoutParams_img = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams_img.addRule(RelativeLayout.CENTER_IN_PARENT);
            relativeLayout.addView(imageView, layoutParams_img);

            RelativeLayout.LayoutParams layoutParams_large = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            SplashActivity.this.addContentView(relativeLayout, layoutParams_large);
        }

        @Override
        public void endLogo() {
            if (!isShowExitPage) {
                Intent intent = new Intent();
                intent.setAction("joymeng.intent.action.SPLASH");
                intent.setPackage(getPackageName());
                // Reads extras from Instance, which onCreate set before any endLogo call;
                // onDestroy removes the pending end before clearing Instance.
                Bundle extras = SplashActivity.Instance.getIntent().getExtras();
                if (extras == null) {
                    Log.i("extras=", "extras is null");
                }else{
                    Log.i("extras=", extras+"");
                }
               if(extras != null) intent.putExtras(extras);
                SplashActivity.this.startActivity(intent);
                SplashActivity.this.finish();
            }
        }
    };
  

    /**
     * 如果开启渠道定制Logo, 则根据配置文件的属性来定制Logo， 没有配置则不显示Logo
     *
     * @param context
     * @param callback 展示 Logo 的 Callback
     */
    public void startLogo(final Activity context, final LogoCallBack callback) {
        // Example: "splash.png" becomes drawable name "splash"; "#ff000000" parses to 0xff000000,
        // which the int cast turns into -16777216, opaque black; "3000" ends the logo after 3000
        // ms.
        String name = PropertyUtil.getConfig(context, "platform_logo_img", "");
        String bgcolor = PropertyUtil.getConfig(context, "platform_logo_bgcolor", "#ffffffff");
        String showtime = PropertyUtil.getConfig(context, "platform_logo_showtime", "3000");

        if (!"".equals(name) && !"".equals(bgcolor) && !"".equals(showtime) && bgcolor.startsWith("#")) {

            // 配置文件中如果有配置Logo属性, 则进行展示Logo
            try {
                Log.i(TAG, "Enter");
                name = name.replaceFirst("(\\.png|\\.jpg|\\.bmp|\\.gif)$", "");
                Log.i(TAG, "name = " + name);
                final int logoImg = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
                Log.i(TAG, "logoImg = " + logoImg);
                bgcolor = bgcolor.substring(1);  //去掉 # 号
                Log.i(TAG, "bgcolor = " + bgcolor);
                // Parsing as long, then narrowing, accepts eight-digit ARGB values above
                // 0x7fffffff, which Integer.parseInt rejects. Six digits such as "ffffff" give
                // alpha 0, a transparent color.
                final int logoBgcolor = (int) Long.parseLong(bgcolor, 16);
                Log.i(TAG, "logoBgcolor = " + logoBgcolor);
                int logoShowtime = Integer.parseInt(showtime);
                Log.i(TAG, "logoShowtime = " + logoShowtime);

                // getIdentifier returns 0 for an unknown drawable; that, a non-positive time or a
                // parse exception falls through to the immediate endLogo below.
                if (logoImg > 0 && logoShowtime > 0) {
                    // 需要展示 Logo
                    // Both runnables go to the main looper. The show is posted with delay 0, ahead
                    // of the end.
                    mLogoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "展示Logo封面");
                            callback.showLogo(logoImg, logoBgcolor);
                        }
                    }, 0);
                    mLogoHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Log.d(TAG, "关闭Logo封面");
                            callback.endLogo();
                        }
                    }, logoShowtime);
                    // Returning keeps the final endLogo from running at once; the posted runnable
                    // calls it later.
                    return;
                }

            } catch (Exception e) {
                Log.e(TAG, "Exception: " + e.getMessage());
                e.printStackTrace();
            }
        }

        // 没有配置 Logo 或 Logo是非法, 则不展示Logo图
        // 进游戏
        Log.d(TAG, "无需展示Logo");
        callback.endLogo();
    }

    

}
