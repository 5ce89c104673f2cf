/*
 * Shows the current user's support questions. The constructor builds a header with an ask button,
 * a divider line and a list, then requests the list using the user's uid. The reply is parsed with
 * Gson into QuestionInfo, and its data replaces the rows. Tapping a row stores its status in
 * questionStatus and swaps the shared ServiceReponseView to that question's detail page; the ask
 * button swaps it to an empty DdzAskQuestionView.
 */
package com.alritra.gamesdk.view.ddzService;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.model.QuestionInfo;
import com.alritra.gamesdk.util.Http;
import com.alritra.gamesdk.util.Util;
import com.alritra.gamesdk.view.BBS.ServiceReponseView;
import com.alritra.gamesdk.view.ResourceFactory;
import com.alritra.gamesdk.view.ViewUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's questions on the support host; an item opens its detail, "ask" starts a new question.
 */
public class DdzQuestionListView extends LinearLayout {
	private String list_url="http://support.example/api/questionList";
	// 当前查看问题的状态（type），"99" 为已结束
	public static String questionStatus;
	/**
	 * Set by every constructor and read by the static createTv, so createTv works only after a
	 * list view has been built, and it then uses the latest one's context.
	 */
	private static Context mContext;
	/**
	 * Ids of a row's content, status and time texts; getView finds them again in recycled rows by
	 * these ids.
	 */
	private final int tvID1=31,tvID2=32,tvID3=33;
	private Context context;
	private ResourceFactory resourceFactory;
	private ListView listView;
	/**
	 * Starts empty, so the list shows no rows until a reply arrives; a reply replaces the whole
	 * list rather than adding to it.
	 */
	private List<QuestionInfo.QuestionDetail> data=new ArrayList<QuestionInfo.QuestionDetail>();

	public DdzQuestionListView(Context context) {
		super(context);
		this.context=context;
		mContext=context;
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.leftMargin=ViewUtils.dipToPx(context, 30);
		params.rightMargin=ViewUtils.dipToPx(context, 30);
		this.setLayoutParams(params);
		this.setPadding(ViewUtils.dipToPx(context, 20), ViewUtils.dipToPx(context, 5*DdzServiceContainer.HEIGHT_RATE), ViewUtils.dipToPx(context, 20), 0);
		resourceFactory=ResourceFactory.getInstance(context);
		resourceFactory.setViewBackground(this, "ddz_edittext_bg.png");
		initView();
		// The request is sent only after initView because the reply handler uses listView.
		requestData();
	}

	/**
	 * Callers here pass 4 for titles and 31 to 33 for the row texts; the id lets findViewById
	 * locate the text again.
	 */
	public static TextView createTv(String text,int id){
		TextView tv=new TextView(mContext);
		tv.setText(text);
		tv.setId(id);
		tv.setTextColor(Color.WHITE);
		tv.setTextSize(14);
		return tv;
	}

	private void initView(){
		LinearLayout header=new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		header.setPadding(0, ViewUtils.dipToPx(context, 7), 0, ViewUtils.dipToPx(context, 7));
		TextView tvTitle=createTv("我的问题", 4);
		tvTitle.setTextColor(DdzCardAskQuestionView.TV_BLUE);
		tvTitle.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		header.addView(tvTitle);
		Button askBt=new Button(context);
		resourceFactory.setViewBackground(askBt, "ddz_btn_ask.png");
		askBt.setLayoutParams(new LayoutParams(ViewUtils.dipToPx(context, 114),ViewUtils.dipToPx(context, 54)));
		askBt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ServiceReponseView responseView=ServiceReponseView.getInstance(context);
				responseView.removeAllViews();
				// An empty qid makes the ask page treat this as a new question.
				responseView.addView(new DdzAskQuestionView(context, ""));
			}
		});
		header.addView(askBt);
		addView(header);

		ImageView line=new ImageView(context);
		line.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT));
		resourceFactory.setViewBackground(line, "ddz_line.png");
		addView(line);

		listView=new ListView(context);
		// With no divider drawable, the 10 dp divider height only leaves a gap between rows.
		listView.setDivider(null);
		listView.setDividerHeight(ViewUtils.dipToPx(context, 10));
		LayoutParams lvParams=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lvParams.setMargins(0, ViewUtils.dipToPx(context, 5*DdzServiceContainer.HEIGHT_RATE), 0, ViewUtils.dipToPx(context, 10*DdzServiceContainer.HEIGHT_RATE));
		listView.setLayoutParams(lvParams);
		resourceFactory.setViewBackground(listView, "ddz_touming.png");
		// An empty drawable is used as the selector, so a pressed row shows no highlight.
		listView.setSelector(new BitmapDrawable());
		listView.setAdapter(new MyAdapter());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the same data list the adapter draws from, so it matches
				// the row that was shown.
				QuestionInfo.QuestionDetail item=data.get(position);
				// Stored before the detail page is built, so the field already holds this
				// question's type when that page is created.
				questionStatus=item.type;
				ServiceReponseView reponseView=ServiceReponseView.getInstance(context);
				reponseView.removeAllViews();
				reponseView.addView(new DdzQuestionInfoView(context, item.Id));
			}
		});
		addView(listView);
	}

	private void requestData() {
		Bundle params=new Bundle();
		params.putString("uid", AlriTra.getUid()+"");
		String url=list_url+"?"+Http.encodeUrl(params);
		// Network failures are ignored: the list keeps its current rows and no message is shown.
		Util.sendMsg(url, params, new Util.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e) {
			}

			@Override
			public void onIOException(IOException e) {
			}

			@Override
			public void onFileNotFoundException(FileNotFoundException e) {
			}

			@Override
			public void onComplete(String server, String response) {
				Log.i("SupportService", "question list is = "+response);
				try {
					QuestionInfo info=new Gson().fromJson(response, QuestionInfo.class);
					// A reply without data, or one that Gson cannot parse (caught below), leaves
					// the list as it was.
					if(info!=null && info.data!=null){
						// Replacing the field is enough because the adapter reads data on every
						// call; notifyDataSetChanged then makes the list redraw.
						data=info.data;
						((BaseAdapter) listView.getAdapter()).notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, null);
	}

	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already has its three texts, so only new rows are built.
			if(convertView==null){
				convertView=createItemView();
			}
			TextView contentTv=(TextView) convertView.findViewById(tvID1);
			TextView statusTv=(TextView) convertView.findViewById(tvID2);
			TextView timeTv=(TextView) convertView.findViewById(tvID3);
			QuestionInfo.QuestionDetail item=data.get(position);
			contentTv.setText(item.qcontent);
			// "99" is shown as finished in gray; any other type, including null, is shown as in
			// progress.
			if("99".equals(item.type)){
				statusTv.setText("已结束");
				statusTv.setTextColor(Color.GRAY);
			}else{
				statusTv.setText("处理中");
				statusTv.setTextColor(Color.rgb(255, 186, 0));
			}
			timeTv.setText(item.ActionTime);
			return convertView;
		}
	}

	/**
	 * Builds one row: the content on a single line cut off with an ellipsis, and below it the
	 * status, weighted to take the free width, with the time on the right.
	 */
	private LinearLayout createItemView(){
		LinearLayout temp=new LinearLayout(context);
		temp.setOrientation(LinearLayout.VERTICAL);
		TextView tv1=createTv("内容",tvID1);
		tv1.setSingleLine(true);
		tv1.setEllipsize(TextUtils.TruncateAt.END);
		temp.addView(tv1);
		LinearLayout lay=new LinearLayout(context);
		lay.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv2=createTv("状态",tvID2);
		tv2.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		lay.addView(tv2);
		lay.addView(createTv("时间",tvID3));
		lay.setPadding(0, ViewUtils.dipToPx(context, 7), 0, 0);
		temp.addView(lay);
		return temp;
	}
}
