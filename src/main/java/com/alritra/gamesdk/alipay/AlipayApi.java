/*
 * Starts an Alipay payment on the device and handles the result it reports back. toPay checks that
 * the secure-pay helper is present and that partner and seller are configured, stores the order
 * fields, builds a quoted key=value order string, RSA-signs it and hands the signed string to
 * MobileSecurePayer together with mHandler. toPayWithPayData skips the building and signing and
 * passes a ready-made string. Case 1 of mHandler parses the result status, checks its signature,
 * and reports success or failure to the SDK's purchase listener. The handler reads fields set
 * during the pay call, so one instance serves one order.
 */
package com.alritra.gamesdk.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alritra.gamesdk.activity.AlriTraDiamond;
import com.alritra.gamesdk.api.AlriTra;
import com.alritra.gamesdk.util.SDKToast;

import java.net.URLEncoder;

public class AlipayApi {
	static String TAG = AlipayApi.class.getSimpleName();
	private ProgressDialog mProgress = null;
	Context mContext = null;			//上下文
	String GOODS_NAME = ""; 			//商品名称
	String PRICE = "";  				//价格
	String NOTIFY_URL = "";				//回调URL
	String T_ID = "";  					//订单ID

	/**
	 * 作用：支付宝 支付处理
	 */
	public AlipayApi(Context context) {
		// The context is cast to Activity when paying, so callers must pass an Activity; a failed
		// cast is caught and shown as the remote-service toast.
		this.mContext = context;
	}

	public void toPay(String orderId, String goodsName, String price,String notify_url) {
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
		// When the helper reports the secure-pay component missing, the method returns without any
		// toast or callback.
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			if (!checkInfo()) {
				SDKToast.Toast("配置错误");
				return;
			} else {
				GOODS_NAME = goodsName;
				PRICE = price;
				// The callback URL is encoded before it is quoted into the order string, so its
				// own characters cannot break the &-separated pairs.
				NOTIFY_URL = URLEncoder.encode(notify_url);
				T_ID = orderId;
				try {
					Log.i("ali","=============================1");
					String orderInfo = getOrderInfo();
					Log.i("ali","=============================2");
					Log.i("ali","=============================3");
					String strsign = sign(orderInfo);
					Log.i("ali","=============================4");
					// The signature is encoded only after signing, so it covers orderInfo exactly
					// as built, not the encoded form.
					strsign = URLEncoder.encode(strsign);

					// The result looks like
					// partner="P"&...&notify_url="..."&sign_type="RSA"&sign="<encoded signature>".
					String info = orderInfo + "&" + getSignType() + "&sign="
							+ "\"" + strsign + "\"";
					Log.i("ali:", info);
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(info, mHandler, 1,
							(Activity) mContext);
					if (bRet) {
						closeProgress();
					}
				} catch (Exception ex) {
					SDKToast.Toast("Failure calling remote service");
				}
			}

		}
	}
	/**
	 * payData must already be complete and signed. T_ID is set before any check so the handler can
	 * still use it, while goods name and price stay empty.
	 */
	public void toPayWithPayData(String payData,String orderId) {
		T_ID = orderId;
		MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(mContext);
		boolean isMobile_spExist = mspHelper.detectMobile_sp();
		if (isMobile_spExist) {
			if (!checkInfo()) {
				SDKToast.Toast("配置错误");
				return;
			} else {
				try {
					MobileSecurePayer msp = new MobileSecurePayer();
					boolean bRet = msp.pay(payData, mHandler, 1,
							(Activity) mContext);
					if (bRet) {
						closeProgress();
					}
				} catch (Exception ex) {
					SDKToast.Toast("Failure calling remote service");
				}
			}
		}
	}

	private String getOrderInfo() {
		// Every value is wrapped in double quotes and the pairs are joined by &; only NOTIFY_URL
		// was encoded beforehand, so other values are inserted raw.
		String strOrderInfo = "partner=" + "\"" + PartnerConfig.PARTNER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "seller=" + "\"" + PartnerConfig.SELLER + "\"";
		strOrderInfo += "&";
		strOrderInfo += "out_trade_no=" + "\"" + T_ID + "\"";
		strOrderInfo += "&";
		strOrderInfo += "subject=" + "\"" + GOODS_NAME + "\"";
		strOrderInfo += "&";
		strOrderInfo += "body=" + "\"" + GOODS_NAME + " 价格:" + PRICE + "\"";
		strOrderInfo += "&";
		strOrderInfo += "total_fee=" + "\"" + PRICE + "\"";
		strOrderInfo += "&";
		strOrderInfo += "notify_url=" + "\"" + NOTIFY_URL + "\"";
		return strOrderInfo;
	}
	/**
	 * Each append opens with the closing quote of the previous value, and the final append closes
	 * the last one. The notify URL comes from AlriTra.SD_ALIPAY_CALLBACK_URL rather than from the
	 * NOTIFY_URL field.
	 */
	private String getNewOrderInfo(){
		StringBuilder sb = new StringBuilder();
		sb.append("partner=\"");
		sb.append(PartnerConfig.PARTNER);
		sb.append("\"&out_trade_no=\"");
		sb.append(T_ID);
		sb.append("\"&subject=\"");
		sb.append(GOODS_NAME);
		sb.append("\"&body=\"");
		sb.append(GOODS_NAME + " 价格:" + PRICE);
		sb.append("\"&total_fee=\"");
		sb.append(PRICE);
		sb.append("\"&notify_url=\"");

		// 网址需要做URL编码
		sb.append(URLEncoder.encode(AlriTra.SD_ALIPAY_CALLBACK_URL));
		sb.append("\"&service=\"mobile.securitypay.pay");
		sb.append("\"&_input_charset=\"UTF-8");
		sb.append("\"&return_url=\"");
		sb.append(URLEncoder.encode("http://m.alipay.com"));
		sb.append("\"&payment_type=\"1");
		sb.append("\"&seller_id=\"");
		sb.append(PartnerConfig.SELLER_ID);

		sb.append("\"&it_b_pay=\"10m");

		sb.append("\"");
		return new String(sb);
	}
	/**
	 * sign the order info. 对订单信息进行签名
	 * 
	 * @param content
	 *            待签名订单信息
	 */
	private String sign(String content) {
		return Rsa.sign(content, PartnerConfig.RSA_PRIVATE);
	}

	/**
	 * get the sign type we use. 获取签名方式
	 * 
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * get the characet which parter use. 获取字符集 此处用utf-8
	 * 
	 */
	private String getCharset() {
		return "charset=\"utf-8\"";
	}

	// 判断partner和seller是否已经设置
	private boolean checkInfo() {
		String partner = PartnerConfig.PARTNER;
		String seller = PartnerConfig.SELLER;
		// Both values must be non-null and non-empty; otherwise the pay methods show the
		// configuration-error toast and stop.
		return (partner != null && partner.length() > 0 && seller != null && seller
				.length() > 0);
	}

	// the handler use to receive the pay result.
	// 这里接收支付结果，支付宝手机端同步通知
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
					case 1: {
						closeProgress();
						try {
							// 获取交易状态码
							String tradeStatus = "resultStatus={";
							// The start index skips the full "resultStatus={" marker, so for
							// "resultStatus={9000};memo={...}" the substring is "9000". A missing
							// marker or a null result throws inside this try, so neither a dialog
							// nor the listener runs.
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += tradeStatus.length();
							int imemoEnd = strRet.indexOf("};memo=");
							tradeStatus = strRet.substring(imemoStart, imemoEnd);

							// 先验签通知
							ResultChecker resultChecker = new ResultChecker(strRet);
							int retVal = resultChecker.checkSign();
							// 验签失败
							if (retVal == 1) {
								BaseHelper.showDialog(mContext, "提示", "您的订单信息已被非法篡改。",
										android.R.drawable.ic_dialog_alert);
							} else {// 验签未失败时再判断交易状态码
								if (tradeStatus.equals("9000") && retVal == 2) {// 判断tradeStatus==9000，交易成功
									// With the new pay flow, the order status is queried by T_ID
									// instead of showing the success dialog.
									if (AlriTra.isNewPay) {//新支付
										AlriTraDiamond.queryOrderStatus(T_ID);
									} else {
										BaseHelper.showDialog(mContext, "提示", "支付成功。",
												android.R.drawable.ic_dialog_info,new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int which) {
														AlriTra.getPurchaseListener().onComplete(0,"payFinish");
														AlriTra.getCurrentAct().finish();
													}
												});
									}
								} else {// 判断resultStatus 为非“9000”则代表可能支付失败
									// Failure also reports code 0; only the message string tells
									// it apart from "payFinish".
									AlriTra.getPurchaseListener().onComplete(0,"onBackPressed");
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
						}

						break;
					}
					default:
						break;
				}

				super.handleMessage(msg);
			}catch(Exception e){

				e.printStackTrace();
			}
		}
	};

	/**
	 * Exceptions from dismiss are swallowed, and the field is cleared so a second call does
	 * nothing.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
		}
	}
}
