/*
 * Lets the user write a new question when qid is empty, or add text to question qid, and sends it
 * with the user's uid to the support server. On a reply with code 0 it replaces itself in the
 * shared ServiceReponseView with the question list or that question's detail page. The back button
 * does the same without sending anything.
 */
package com.alritra.gamesdk.view.ddzService;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.SDKToast;
import com.alritra.gamesdk.util.Util;
import com.alritra.gamesdk.view.BBS.ServiceReponseView;
import com.alritra.gamesdk.view.ResourceFactory;
import com.alritra.gamesdk.view.ViewUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONObject;

/**
 * Asks a question (qid empty) or adds to question qid; then shows that question again
 * (a new question: the question list).
 */
public class DdzAskQuestionView extends LinearLayout {
	private String ask_url="http://support.example/api/askQuestion";
	private Context context;
	/**
	 * Empty for a new question; otherwise the id of the question being continued. It is sent as it
	 * is, and it decides which page onBack shows.
	 */
	private String qid;
	private EditText contentEt;
	private ResourceFactory resourceFactory;

	public DdzAskQuestionView(Context context, String qid) {
		super(context);
		this.context=context;
		this.qid=qid;
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.leftMargin=ViewUtils.dipToPx(context, 30);
		params.rightMargin=ViewUtils.dipToPx(context, 30);
		this.setLayoutParams(params);
		// The 5 dp top padding is scaled by DdzServiceContainer.HEIGHT_RATE, like the other
		// vertical gaps on these pages.
		this.setPadding(ViewUtils.dipToPx(context, 20), ViewUtils.dipToPx(context, 5*DdzServiceContainer.HEIGHT_RATE), ViewUtils.dipToPx(context, 20), 0);
		resourceFactory=ResourceFactory.getInstance(context);
		resourceFactory.setViewBackground(this, "ddz_edittext_bg.png");
		initView();
	}

	private void initView(){
		LinearLayout header=new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(0, ViewUtils.dipToPx(context, 7), 0, ViewUtils.dipToPx(context, 7));
		// createTv builds with the context stored by the latest DdzQuestionListView constructor,
		// not with this view's context; 4 becomes the title's id.
		TextView tvTitle=DdzQuestionListView.createTv(TextUtils.isEmpty(qid)?"我要提问":"继续提问", 4);
		tvTitle.setTextColor(DdzCardAskQuestionView.TV_BLUE);
		tvTitle.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		header.addView(tvTitle);
		ImageButton backButton=new ImageButton(context);
		resourceFactory.setViewBackground(backButton, "ddz_back_1.png");
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		LayoutParams backParams=new LayoutParams(ViewUtils.dipToPx(context, 61),ViewUtils.dipToPx(context, 51));
		backParams.rightMargin=ViewUtils.dipToPx(context, 10);
		header.addView(backButton, backParams);
		addView(header);

		contentEt=new EditText(context);
		contentEt.setHint("请输入您的问题");
		contentEt.setTextColor(Color.WHITE);
		contentEt.setHintTextColor(Color.GRAY);
		contentEt.setGravity(Gravity.TOP|Gravity.LEFT);
		contentEt.setMinLines(4);
		resourceFactory.setViewBackground(contentEt, "ddz_edittext_bg.png");
		addView(contentEt, new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));

		Button sendBt=new Button(context);
		sendBt.setText("发 送");
		sendBt.setTextColor(Color.WHITE);
		resourceFactory.setRoundView(sendBt, 6, DdzCardAskQuestionView.TV_BLUE);
		sendBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The input is trimmed first, so text made only of spaces counts as empty and
				// nothing is sent.
				String content=contentEt.getText().toString().trim();
				if(TextUtils.isEmpty(content)){
					SDKToast.Toast("内容不能为空");
				}else{
					send(content);
				}
			}
		});
		LayoutParams btParams=new LayoutParams(ViewUtils.dipToPx(context, 114),ViewUtils.dipToPx(context, 44));
		btParams.topMargin=ViewUtils.dipToPx(context, 10);
		btParams.gravity=Gravity.RIGHT;
		addView(sendBt, btParams);
	}

	private void send(String content){
		Bundle params=new Bundle();
		// Appending "" turns the uid into a string whatever its type.
		params.putString("uid", AlriTra.getUid()+"");
		params.putString("qid", qid);
		params.putString("content", content);
		// The same params are used both in the query string after "?" and as the params passed to
		// sendMsg.
		String url=ask_url+"?"+Http.encodeUrl(params);
		Util.sendMsg(url, params, new Util.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				SDKToast.Toast("网络连接失败！");
			}

			@Override
			public void onIOException(IOException e) {
				SDKToast.Toast("网络连接失败！");
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
				SDKToast.Toast("网络连接失败！");
			}

			@Override
			public void onComplete(String server, String response) {
				Log.i("SupportService", "ask question response is = "+response);
				try {
					JSONObject object=new JSONObject(response);
					// A reply without a code field counts as -1, which is a failure; only 0 leaves
					// the page.
					if(object.optInt("code", -1)==0){
						onBack();
					}else{
						SDKToast.Toast("提交失败,请稍后重试!");
					}
				} catch (Exception e) {
					// A reply that is not JSON ends here with only a stack trace, so the user sees
					// neither the failure toast nor a page change.
					e.printStackTrace();
				}
			}
		}, null);
	}

	// 回到该问题的详情；新问题回到问题列表
	private void onBack(){
		// The container is shared per context, so clearing it removes this page before the next
		// one is added.
		ServiceReponseView reponseView=ServiceReponseView.getInstance(context);
		reponseView.removeAllViews();
		if(TextUtils.isEmpty(qid)){
			// A new list view fetches the list again when it is constructed.
			reponseView.addView(new DdzQuestionListView(context));
		}else{
			reponseView.addView(new DdzQuestionInfoView(context, qid));
		}
	}
}
