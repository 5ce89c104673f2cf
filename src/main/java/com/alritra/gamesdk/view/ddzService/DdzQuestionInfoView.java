/*
 * Shows one support question's message thread, as the tips and labels state. The constructor fills
 * two lookup tables and requests the question's detail records. Only a successful reply builds the
 * header with the question text, the action buttons, a separator and the list of records, so none
 * of these exist before the response arrives. The solve button sends an end-question request and
 * reports the result in a modal dialog. The ask and back buttons replace the shared response
 * container's content with another view, and every dialog returns to the question list when
 * dismissed.
 */
package com.alritra.gamesdk.view.ddzService;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class DdzQuestionInfoView extends LinearLayout {
	/**
	 * Replaced by the Id of the first detail record once the detail request completes; both action
	 * buttons send this value.
	 */
	private String qid;
	private String detail_url="http://support.example/api/userDetail";
	private String end_url="http://support.example/api/endQuestion";
	private Context context;
	private LinearLayout rootview=null;
	private ListView listView;
	private TextView questTv=null;
	/**
	 * The three item text views are found by tvID1 to tvID3 in getView, and the shared click
	 * listener tells the two action buttons apart by BT_ID1 and BT_ID2.
	 */
	private final int tvID1=21,tvID2=22,tvID3=23,BT_ID1=10,BT_ID2=11;
	private int green=Color.argb(170, 0, 255, 0);//半透明绿色背景
	private ResourceFactory  resourceFactory;
	ImageButton backButton;
	/**
	 * Detail records from the last successful response, null until then; the adapter binds them by
	 * position, and the first entry supplies the question text and Id.
	 */
	List<QuestionInfo.QuestionDetail> data;
	/**
	 * Maps a record type code to its speaker label; timeMap maps the same codes to the prefix
	 * shown before the time.
	 */
	private Map<String,String> map;
	private Map<String,String> timeMap;
	public DdzQuestionInfoView(Context context,String qid) {
		super(context);
		this.context=context;
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		params.leftMargin=ViewUtils.dipToPx(context, 30);
		params.rightMargin=ViewUtils.dipToPx(context, 30);
		this.setLayoutParams(params);
		this.setPadding(ViewUtils.dipToPx(context, 20), ViewUtils.dipToPx(context, 5*DdzServiceContainer.HEIGHT_RATE), ViewUtils.dipToPx(context, 20), 0);
		resourceFactory=ResourceFactory.getInstance(context);
		resourceFactory.setViewBackground(this, "ddz_edittext_bg.png");
		// setRelation must run before the request so both maps exist by the time rows are bound.
		setRelation();
		requestData(qid);
	}
	/**
	 * Full-width separator line, placed between the button row and the list.
	 */
	private ImageView addHorizontalLine() {
		ImageView line=new ImageView(context);
		LinearLayout.LayoutParams linerParams=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		line.setLayoutParams(linerParams);
		resourceFactory.setViewBackground(line, "ddz_line.png");
		return line;
	}
	private void requestData(String qid) {
		Bundle params=new Bundle();
		params.putString("id", qid);
		// The id is encoded into the query string and also passed to sendMsg as the Bundle.
		String url=detail_url+"?"+Http.encodeUrl(params);
		Util.sendMsg(url, params, new Util.RequestListener() {

			@Override
			public void onMalformedURLException(MalformedURLException e) {
				showEndDialog("服务端延迟,请稍后重试!");
			}

			@Override
			public void onIOException(IOException e) {
				showEndDialog("服务端延迟,请稍后重试!");
			}

			@Override
			public void onFileNotFoundException(
					FileNotFoundException e) {
				showEndDialog("服务端延迟,请稍后重试!");
			}
			@Override
			public void onComplete(String server, String response) {
				Log.i("SupportService", "quesetion info is = "+response);
				Gson gson=new Gson();
				try {
					// Any exception in this block goes to the catch below: a bad body, missing
					// data, or an empty list failing at data.get(0). The first two cause it before
					// initView adds any child.
					QuestionInfo info=gson.fromJson(response, QuestionInfo.class);
					data=info.data;
					questTv=DdzQuestionListView.createTv(data.get(0).qcontent, 5);
					questTv.setTextColor(Color.WHITE);
					questTv.setSingleLine(false);
					questTv.setMaxEms(100);
					// The question text is capped at three lines, with an ellipsis at the end of
					// the cut-off text.
					questTv.setMaxLines(3);
					questTv.setEllipsize(TextUtils.TruncateAt.END);
					DdzQuestionInfoView.this.qid=data.get(0).Id;
					// initView needs questTv already built, or the header omits it, and it creates
					// listView, so setAdapter has to come after it.
					initView();
					listView.setAdapter(new MyAdapter());
					if(listView.getAdapter().getCount()>0){
						// Scrolls to the last record, index count minus one: with four records,
						// selection 3.
						listView.setSelection(listView.getAdapter().getCount()-1);
					}
					// The list is added last so it sits below the header, buttons and line that
					// initView added.
					addView(listView);
				} catch (Exception e) {
					e.printStackTrace();
					showEndDialog("服务端延迟,请稍后重试!");
				}

			}



		}, null);

	}
	/**
	 * One row per entry in data; rows are filled only through getView.
	 */
	private class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {

			return data.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled row already holds the three text views with their ids, so a new row is
			// built only when none is passed in.
			if(convertView==null){
				convertView=createItemView();
			}
			TextView typeTv=(TextView) convertView.findViewById(tvID1);
			TextView lcontentTv=(TextView) convertView.findViewById(tvID2);
			TextView timeTv=(TextView) convertView.findViewById(tvID3);
			QuestionInfo.QuestionDetail item=data.get(position);
			// A record with empty lcontent gets a blank row, and all three fields are cleared so a
			// recycled row keeps no text from an earlier record.
			if(!TextUtils.isEmpty(item.lcontent)){
				typeTv.setText(map.get(item.type));
				// For type "2" the label comes from map and the time line is the timeMap prefix
				// followed by ActionTime.
				timeTv.setText(timeMap.get(item.type)+item.ActionTime);
				if("2".equals(item.type)){
					lcontentTv.setTextColor(Color.WHITE);
				}else{
					lcontentTv.setTextColor(Color.WHITE);
				}
				lcontentTv.setText(item.lcontent);
			}else{
				typeTv.setText("");
				lcontentTv.setText("");
				timeTv.setText("");
			}
			return convertView;
		}


	}

	/**
	 * The top line has the type label, which takes the spare width through weight 1, and the time
	 * at its right end; the content sits below with 7dp top padding. The placeholder texts are
	 * replaced in getView.
	 */
	private LinearLayout createItemView(){
		LinearLayout temp=new LinearLayout(context);
		temp.setOrientation(LinearLayout.VERTICAL);
		LinearLayout lay1=new LinearLayout(context);
		lay1.setOrientation(LinearLayout.HORIZONTAL);
		TextView tv1=DdzQuestionListView.createTv("客服回复",tvID1);
		TextView tv3=DdzQuestionListView.createTv("时间",tvID3);
		tv1.setTextColor(Color.rgb(255, 186, 0));
		tv3.setTextColor(Color.WHITE);
		tv1.setLayoutParams(new LayoutParams(0,LayoutParams.WRAP_CONTENT,1));
		lay1.addView(tv1);
		lay1.addView(tv3);
		temp.addView(lay1);
		TextView tv2=DdzQuestionListView.createTv("内容",tvID2);
		temp.addView(tv2);
		tv2.setPadding(0, ViewUtils.dipToPx(context, 7), 0, 0);
		return temp;
	}
	/**
	 * Adds the header, the button row and the separator in that order; listView is only created
	 * here, and onComplete adds it after setting its adapter.
	 */
	private void initView(){
		LinearLayout header=new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setPadding(0, ViewUtils.dipToPx(context, 7), 0, ViewUtils.dipToPx(context, 7));
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		params.topMargin=ViewUtils.dipToPx(context,10);
		header.setLayoutParams(params);
		TextView tvTitle=DdzQuestionListView.createTv("吐槽内容", 4);
		tvTitle.setTextColor(DdzCardAskQuestionView.TV_BLUE);
		header.addView(tvTitle);
		if(questTv!=null){
			questTv.setGravity(Gravity.LEFT);
			LayoutParams tvParams=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
			tvParams.leftMargin=ViewUtils.dipToPx(context, 20);
			questTv.setLayoutParams(tvParams);
			header.addView(questTv);
		}
		addView(header);

		LinearLayout btnLayout1=new LinearLayout(context);
		btnLayout1.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams btnParams1=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		btnParams1.setMargins(0, ViewUtils.dipToPx(context, 10), 0, 0);
		btnLayout1.setLayoutParams(btnParams1);
		Button bt1=createBt("ddz_btn_solve.png",BT_ID1);
		Button bt2=createBt("ddz_btn_ask.png",BT_ID2);
		// When the shared status is "99", both actions are disabled and get grey backgrounds;
		// otherwise the normal images that createBt set are applied again.
		if("99".equals(DdzQuestionListView.questionStatus)){
			bt1.setEnabled(false);
			bt2.setEnabled(false);
			resourceFactory.setViewBackground(bt1, "ddz_btn_solve_d.png");//按键不可点击设为灰色
			resourceFactory.setViewBackground(bt2, "ddz_btn_ask_d.png");
		}else{
			resourceFactory.setViewBackground(bt1, "ddz_btn_solve.png");
			resourceFactory.setViewBackground(bt2, "ddz_btn_ask.png");
		}
		btnLayout1.addView(bt1);
		btnLayout1.addView(bt2);
		LinearLayout btnLayout2=new LinearLayout(context);
		btnLayout2.setOrientation(LinearLayout.HORIZONTAL);
		// The back button sits at the right end of the button row.
		btnLayout2.setGravity(Gravity.RIGHT);
		LinearLayout.LayoutParams btnParams2=new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		btnParams2.setMargins(0, 0, 0, 0);
		btnParams2.gravity=Gravity.RIGHT;
		btnLayout2.setLayoutParams(btnParams2);
		btnLayout2.addView(addBackBt());
		btnLayout1.addView(btnLayout2);
		addView(btnLayout1);
		addView(addHorizontalLine());
		

		listView=new ListView(context);
		listView.setDivider(null);
		listView.setDividerHeight(ViewUtils.dipToPx(context, 10));
		LayoutParams lvParams=new LayoutParams(LayoutParams.FILL_PARENT,LayoutParams.FILL_PARENT);
		lvParams.setMargins(0, ViewUtils.dipToPx(context, 5*DdzServiceContainer.HEIGHT_RATE), 0, ViewUtils.dipToPx(context, 10*DdzServiceContainer.HEIGHT_RATE));
		listView.setLayoutParams(lvParams);
		listView.setClickable(false);
		resourceFactory.setViewBackground(listView, "ddz_touming.png");
		// An empty drawable as selector leaves rows with no press highlight.
		listView.setSelector(new BitmapDrawable());
		
	}
	/**
	 * Stores the button in backButton and sizes it 61 by 54... 61 by 51 dp, with a 10dp right
	 * margin.
	 */
	private ImageButton addBackBt(){
		backButton=new ImageButton(context);
		resourceFactory.setViewBackground(backButton, "ddz_back_1.png");
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBack();
			}
		});
		LayoutParams params=new LayoutParams(ViewUtils.dipToPx(context, 61),ViewUtils.dipToPx(context, 51));
		params.rightMargin=ViewUtils.dipToPx(context, 10);
		backButton.setLayoutParams(params);
		return backButton;
	}
	/**
	 * Drops this view by clearing the shared container and showing a new question list in its
	 * place.
	 */
	private void onBack(){
		ServiceReponseView reponseView=ServiceReponseView.getInstance(context);
		reponseView.removeAllViews();
		reponseView.addView(new DdzQuestionListView(context));
	}

	private Button createBt(String picname,int id){
		Button bt=new Button(context);
		resourceFactory.setViewBackground(bt, picname);
		bt.setLayoutParams(new LayoutParams(ViewUtils.dipToPx(context, 114),ViewUtils.dipToPx(context, 54)));
		bt.setId(id);

		bt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both buttons and acts only on the ids set above.
				switch (v.getId()) {
				case BT_ID1:
					Bundle params=new Bundle();
					// Sends the uid, the first entry of the user info as uname, and the qid taken
					// from the detail response.
					params.putString("uid",AlriTra.getUid()+"");
					params.putString("uname", Util.getUserInfo()[0]);
					params.putString("qid",qid );
					String url=end_url+"?"+Http.encodeUrl(params);
					Util.sendMsg(url, params, new Util.RequestListener() {

						@Override
						public void onMalformedURLException(
								MalformedURLException e) {
							showEndDialog("服务端延迟,请稍后重试!");
						}

						@Override
						public void onIOException(IOException e) {
							showEndDialog("服务端延迟,请稍后重试!");
						}

						@Override
						public void onFileNotFoundException(
								FileNotFoundException e) {
							showEndDialog("服务端延迟,请稍后重试!");
						}

						@Override
						public void onComplete(String server, String response) {

							try {
								JSONObject object=new JSONObject(response);
								String  reponsestatus=object.optString("retcode");
								// retcode "1" shows thanks, "-1" a submit error, and anything else
								// shows the generic retry tip. That includes a missing retcode,
								// for which optString gives an empty string.
								if("1".equals(reponsestatus)){
									showEndDialog("感谢您对示例游戏客服的支持");
								}else if("-1".equals(reponsestatus)){
									showEndDialog("提交错误,请稍后重试!");
								}else{
									showEndDialog("服务端延迟,请稍后重试!");
								}
							} catch (Exception e) {

								e.printStackTrace();
								showEndDialog("服务端延迟,请稍后重试!");
							}



						}
					}, null);
					break;
				case BT_ID2:
					ServiceReponseView responseView=ServiceReponseView.getInstance(context);
					responseView.removeAllViews();
					// Opens the ask view for the same qid in the shared container, replacing this
					// view.
					responseView.addView(new DdzAskQuestionView(context, qid));
					break;
				default:
					break;
				}
			}
		});

		return bt;
	}

	/**
	 * The dialog cannot be cancelled, so only OK closes it, and OK always calls onBack; every
	 * dialog here therefore ends by leaving this view.
	 */
	private void showEndDialog(String tip){
		AlertDialog.Builder builder=new AlertDialog.Builder(context);
		builder.setMessage(tip).setCancelable(false).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				onBack();
			}
		}).show();

	}



	/**
	 * Both maps use the codes "1" and "2", each with its own label.
	 */
	private void setRelation(){
		map = new HashMap<String, String>();
		map.put("1", "用户问题");
		map.put("2", "客服回复");
		timeMap=new HashMap<String, String>();
		timeMap.put("2", "受理时间:");
		timeMap.put("1", "回复时间:");
	}

}
