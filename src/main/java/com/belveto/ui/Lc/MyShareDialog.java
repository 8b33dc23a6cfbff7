/*
 * Shows a bottom-anchored, full-width share sheet for one link. The title, description and URL are
 * fixed at construction. Four buttons share the link through ShareAction to the SHARE_MEDIA
 * targets WEIXIN, WEIXIN_CIRCLE, QQ and QZONE, one copies the URL to the clipboard, and one closes
 * the sheet. Share outcomes are reported as toasts by a single listener.
 */
package com.belveto.ui.Lc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.ClipboardManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.belveto.maimailc.R;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * 自定义分享
 */
public class MyShareDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept as an Activity because ShareAction requires one; it is also used for the clipboard
     * service and the toasts.
     */
    private Activity context;
    private String title;
    private String content;
    private String url;
    private RelativeLayout rltWeiXin,rltWeChatFriend,rltQQ,rtQQKong,rltCopy;

    /**
     * 构造方法
     * @param context 上下文
     */
    public MyShareDialog(Activity context,String title,String content,String url){
        // The dialog style comes from the app's Dialog_Tip theme; the layout is built at once by
        // init, so a constructed dialog only needs show().
        super(context, R.style.Dialog_Tip);
        this.context=context;
        this.title = title;
        this.content = content;
        this.url = url;
        init();
    }

    private void init(){
        View view= LayoutInflater.from(getContext()).inflate(R.layout.dialog_share,null);
        Window window=getWindow();
        // Removing the decor padding together with MATCH_PARENT width lets the sheet span the
        // whole screen width.
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp=window.getAttributes();
        lp.width=WindowManager.LayoutParams.MATCH_PARENT;
        lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
        // Gravity.BOTTOM pins the sheet to the bottom edge; its height follows the content because
        // of WRAP_CONTENT.
        getWindow().setGravity(Gravity.BOTTOM);
        setContentView(view);
        rltQQ = (RelativeLayout) view.findViewById(R.id.rltQQ);
        rltCopy = (RelativeLayout) view.findViewById(R.id.rltCopy);
        rltWeChatFriend = (RelativeLayout) view.findViewById(R.id.rltWeChatFriend);
        rtQQKong = (RelativeLayout) view.findViewById(R.id.rt_QQ_KONG);
        rltWeiXin = (RelativeLayout) view.findViewById(R.id.rltWeiXin);

        // All six clickable views share this dialog as their listener and are told apart by view
        // id in onClick.
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);
        rltQQ.setOnClickListener(this);
        rltCopy.setOnClickListener(this);
        rltWeChatFriend.setOnClickListener(this);
        rltWeiXin.setOnClickListener(this);
        rtQQKong.setOnClickListener(this);

    }
    @Override
    public void onClick(View v) {
        // Only the cancel branch dismisses the dialog; after copying or starting a share, the
        // sheet stays open.
        switch (v.getId()){
            case R.id.rltCopy:
                //获取剪贴板管理器：
                ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                 // Copies only the URL, not the title or description.
                 cm.setText(url);
                Toast.makeText(context,"复制成功，可以发给朋友们了。",Toast.LENGTH_LONG).show();
                break;
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.rltWeChatFriend:

                // Despite the field name, this button shares to WEIXIN_CIRCLE. Each share branch
                // builds the same web card (URL, title, description, app icon thumbnail) and
                // differs only in the target platform.
                UMWeb firendweb = new UMWeb( url);
                firendweb.setTitle(title);//标题
                firendweb.setDescription(content);//描述
                firendweb.setThumb(new UMImage(context, R.drawable.icon));//缩略图

                new ShareAction(context).withMedia(firendweb)
                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                        .setCallback(shareListener).share();
                break;
            // This button targets WEIXIN, the direct chat share.
            case R.id.rltWeiXin:

                UMWeb weixinWeb = new UMWeb( url);
                weixinWeb.setTitle(title);//标题
                weixinWeb.setDescription(content);//描述
                weixinWeb.setThumb(new UMImage(context, R.drawable.icon));//缩略图

                new ShareAction(context).withMedia(weixinWeb)
                        .setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(shareListener).share();
                break;
            // This button targets QZONE.
            case R.id.rt_QQ_KONG:
                UMWeb qzoneWeb = new UMWeb( url);
                qzoneWeb.setTitle(title);//标题
                qzoneWeb.setDescription(content);//描述
                qzoneWeb.setThumb(new UMImage(context, R.drawable.icon));//缩略图

                new ShareAction(context).withMedia(qzoneWeb)
                        .setPlatform(SHARE_MEDIA.QZONE)
                        .setCallback(shareListener).share();
                break;
            // This button targets QQ.
            case R.id.rltQQ:

                UMWeb qqWeb = new UMWeb( url);
                qqWeb.setTitle(title);//标题
                qqWeb.setDescription(content);//描述
                qqWeb.setThumb(new UMImage(context, R.drawable.icon));//缩略图

                new ShareAction(context).withMedia(qqWeb)
                        .setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(shareListener).share();
                break;
        }
    }
    /**
     * Initialized before the constructor body runs, so it is already set when any share button can
     * be clicked. One instance serves all four platforms, and the messages do not name the
     * platform.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA share_media) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, " 分享成功啦", Toast.LENGTH_SHORT).show();

        }
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    };



}
