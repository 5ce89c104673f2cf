/*
 * Plain data holder for the user info that CGameDataMgr builds with Gson from the result string of
 * a user_info or set_user message. Gson matches JSON keys to these field names, so renaming a
 * field changes which key fills it. The top-level class has only the implicit no-argument
 * constructor, so Gson runs the field initializers, and objects created here, such as udata,
 * benefits, htmlRoomList and coupon, stay in place when the JSON lacks their keys. Inner classes
 * group the nested parts: account details, match entries, notification counts, coupon, benefits
 * and room lists.
 */
package com.alritra.libs.game.main;

import java.util.List;

public class CUserInfo {

	public int getGameId() {
		return gameId;
	}

	public void setGameId(int gameId) {
		this.gameId = gameId;
	}

	int gameId;
	public int getDayfirst() {
		return dayfirst;
	}

	public void setDayfirst(int dayfirst) {
		this.dayfirst = dayfirst;
	}

	public List<Object> getNsr_gold() {
		return nsr_gold;
	}

	public void setNsr_gold(List<Object> nsr_gold) {
		this.nsr_gold = nsr_gold;
	}

	int dayfirst;
	/**
	 * Lists typed as List<Object> are filled by Gson with its generic values, so JSON numbers
	 * inside them arrive as Double and JSON objects as maps, not as ints or typed classes.
	 */
	List<Object> nsr_gold;
	/**
	 * Created here so getUdata returns an object before any JSON has filled it.
	 */
	CUData udata = new CUData();
	public CUData getUdata() {
		return udata;
	}

	public void setUdata(CUData udata) {
		this.udata = udata;
	}

	/**
	 * code, gdata and loc have no initializer, so their getters return null until set.
	 */
	String code ;
	List<Object> gdata ;
	String loc;
	public String getLoc() {
		return loc;
	}

	public void setLoc(String loc) {
		this.loc = loc;
	}

	public List<Object> getGdata() {
		return gdata;
	}

	public void setGdata(List<Object> gdata) {
		this.gdata = gdata;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public List<Object> getNsr_coin() {
		return nsr_coin;
	}

	public void setNsr_coin(List<Object> nsr_coin) {
		this.nsr_coin = nsr_coin;
	}

	List<Object> nsr_coin;
	int userId;
	/**
	 * Score and rank are both kept as strings here, unlike CMatch, whose score is an int.
	 */
	public class CPlayInfo
	{
		String score;

		public String getScore() {
			return score;
		}

		public void setScore(String score) {
			this.score = score;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		String rank;
	}
	/**
	 * One entry of the match list; the numeric fields start at 0 and rank at null until set.
	 */
	public class CMatch
	{
		public int getMtype() {
			return mtype;
		}

		public void setMtype(int mtype) {
			this.mtype = mtype;
		}

		public int getScore() {
			return score;
		}

		public void setScore(int score) {
			this.score = score;
		}

		public int getMatchId() {
			return matchId;
		}

		public void setMatchId(int matchId) {
			this.matchId = matchId;
		}

		public String getRank() {
			return rank;
		}

		public void setRank(String rank) {
			this.rank = rank;
		}

		int mtype=0;
		int matchId= 0;
		int score= 0;
		String rank;
		}
	/**
	 * Account details of the user, held as string fields plus the int fields coin, dayang, vip,
	 * isbind and payCount, which read 0 until set.
	 */
	public class CUData
	{
		public String getSnsid() {
			return snsid;
		}

		public void setSnsid(String snsid) {
			this.snsid = snsid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getMdevid() {
			return mdevid;
		}

		public void setMdevid(String mdevid) {
			this.mdevid = mdevid;
		}

		public String getSnsinfo() {
			return snsinfo;
		}

		public void setSnsinfo(String snsinfo) {
			this.snsinfo = snsinfo;
		}

		public String getAddress() {
			return address;
		}

		public void setAddress(String address) {
			this.address = address;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		public String getSex() {
			return sex;
		}

		public void setSex(String sex) {
			this.sex = sex;
		}

		public String getSource() {
			return source;
		}

		public void setSource(String source) {
			this.source = source;
		}

		public String getTruename() {
			return truename;
		}

		public void setTruename(String truename) {
			this.truename = truename;
		}

		public String getIdcardno() {
			return idcardno;
		}

		public void setIdcardno(String idcardno) {
			this.idcardno = idcardno;
		}

		public String getPhonenumber() {
			return phonenumber;
		}

		public void setPhonenumber(String phonenumber) {
			this.phonenumber = phonenumber;
		}

		public int getVip() {
			return vip;
		}

		public void setVip(int vip) {
			this.vip = vip;
		}

		public int getIsbind() {
			return isbind;
		}

		public void setIsbind(int isbind) {
			this.isbind = isbind;
		}

		public int getPayCount() {
			return payCount;
		}

		public void setPayCount(int payCount) {
			this.payCount = payCount;
		}

		public String getPdevid() {
			return pdevid;
		}

		public void setPdevid(String pdevid) {
			this.pdevid = pdevid;
		}

		public int getCoin() {
			return coin;
		}

		public void setCoin(int coin) {
			this.coin = coin;
		}

		public int getDayang() {
			return dayang;
		}

		public void setDayang(int dayang) {
			this.dayang = dayang;
		}

		public String getEmail() {
			return email;
		}

		public void setEmail(String email) {
			this.email = email;
		}

		public String getPurl() {
			return purl;
		}

		public void setPurl(String purl) {
			this.purl = purl;
		}

		String email;
		String purl;
		String snsid;
		String pdevid;
		String name;
		String mdevid;
		String snsinfo;
		String address;
		int coin;

		int dayang;
		
		String state;
		String sex;
		String source;
		String truename;
		String idcardno;
		String phonenumber;
		int vip;
		int isbind;
		int payCount;
		
	}
	/**
	 * getUpUrl and getUpurl, and their two setters, read and write the same upurl field, so each
	 * pair sees the other's changes.
	 */
	public String getUpUrl() {
		return upurl;
	}

	public void setUpUrl(String upurl) {
		this.upurl = upurl;
	}

	 
	String htmlRaffle;
	public String getHtmlRaffle() {
		return htmlRaffle;
	}

	public void setHtmlRaffle(String htmlRaffle) {
		this.htmlRaffle = htmlRaffle;
	}

	public CRoomLists getHtmlRoomList() {
		return htmlRoomList;
	}

	public void setHtmlRoomList(CRoomLists htmlRoomList) {
		this.htmlRoomList = htmlRoomList;
	}

	public CBenefits getBenefits() {
		return benefits;
	}

	public void setBenefits(CBenefits benefits) {
		this.benefits = benefits;
	}

	public String getHtmlQuit() {
		return htmlQuit;
	}

	public void setHtmlQuit(String htmlQuit) {
		this.htmlQuit = htmlQuit;
	}


	 
	public String getUpurl() {
		return upurl;
	}

	public void setUpurl(String upurl) {
		this.upurl = upurl;
	}

	public String getNoticeUrl() {
		return noticeUrl;
	}

	public void setNoticeUrl(String noticeUrl) {
		this.noticeUrl = noticeUrl;
	}

	String htmlQuit;
	String upurl;
	/**
	 * Both start as new objects, so getBenefits and getHtmlRoomList return non-null values before
	 * any data arrives.
	 */
	CBenefits benefits = new CBenefits();
	CRoomLists htmlRoomList = new CRoomLists();
	 
	public CNotify getNotify() {
		return notify;
	}

	public void setNotify(CNotify notify) {
		this.notify = notify;
	}
  
	public Coupon getCoupon() {
		return coupon;
	}

	public void setCoupon(Coupon coupon) {
		this.coupon = coupon;
	}

	/**
	 * notify has no initializer and is null until set or filled from JSON, while coupon on the
	 * next line starts as a new object.
	 */
	CNotify notify ;
	Coupon coupon = new Coupon();

	public List<CMatch> getMatch() {
		return match;
	}

	public void setMatch(List<CMatch> match) {
		this.match = match;
	}

	/**
	 * Null until set; getMatch returns this list itself, so changes made through it show up here.
	 */
	List<CMatch> match ;
	public String getShowNoticeUrl() {
		return showNoticeUrl;
	}

	public void setShowNoticeUrl(String showNoticeUrl) {
		this.showNoticeUrl = showNoticeUrl;
	}

	public int getMoreGame() {
		return moreGame;
	}

	public void setMoreGame(int moreGame) {
		this.moreGame = moreGame;
	}

	int moreGame;
	public int getNeedreg() {
		return needreg;
	}

	public void setNeedreg(int needreg) {
		this.needreg = needreg;
	}

	int needreg;
	/**
	 * connectTimeOut and heartBeat are plain ints with no range check, and both read 0 until set.
	 */
	int connectTimeOut;

	public int getConnectTimeOut() {
		return connectTimeOut;
	}
	
    public int getHeartBeat() {
		return heartBeat;
	}

	public void setHeartBeat(int heartBeat) {
		this.heartBeat = heartBeat;
	}

	int heartBeat;
	
	public void setConnectTimeOut(int connectTimeOut) {
		this.connectTimeOut = connectTimeOut;
	}
	String noticeUrl;
	String showNoticeUrl;
	//是否有新需要提醒的通知
	public class CNotify
	{
		/**
		 * Five counters, all 0 until set; the getters only report them, with no check or total.
		 */
		int taskCount;
		int activeCount;
		int msgPrivateCount;
		int bigPrizeCount;
		
		public int getActiveCount() {
			return activeCount;
		}

		public void setActiveCount(int activeCount) {
			this.activeCount = activeCount;
		}

		public int getMsgPrivateCount() {
			return msgPrivateCount;
		}

		public void setMsgPrivateCount(int msgPrivateCount) {
			this.msgPrivateCount = msgPrivateCount;
		}

		public int getTaskCount() {
			return taskCount;
		}

		public void setTaskCount(int taskCount) {
			this.taskCount = taskCount;
		}

		public int getBigPrizeCount() {
			return bigPrizeCount;
		}

		public void setBigPrizeCount(int bigPrizeCount) {
			this.bigPrizeCount = bigPrizeCount;
		}

		public int getMsgPublicCount() {
			return msgPublicCount;
		}

		public void setMsgPublicCount(int msgPublicCount) {
			this.msgPublicCount = msgPublicCount;
		}

		int msgPublicCount;
	}
	//优惠券信息
	public class Coupon
	{
		/**
		 * These starting values apply when a Coupon is made with new, as the coupon field does,
		 * and each setter overwrites one of them.
		 */
		int count = 998;
		int cardMoney = 10;
		int cardCount = 5;
		
		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getCardMoney() {
			return cardMoney;
		}

		public void setCardMoney(int cardMoney) {
			this.cardMoney = cardMoney;
		}

		public int getCardCount() {
			return cardCount;
		}

		public void setCardCount(int cardCount) {
			this.cardCount = cardCount;
		}
		
	}
	/**
	 * Benefit settings whose defaults are applied at construction; the benefits field builds one,
	 * so getBenefits().getChip() gives 1000 until it is changed.
	 */
	public class CBenefits {
		public int getIsSend() {
			return isSend;
		}

		public void setIsSend(int isSend) {
			this.isSend = isSend;
		}

		public int getCount() {
			return count;
		}

		public void setCount(int count) {
			this.count = count;
		}

		public int getChip() {
			return chip;
		}

		public void setChip(int chip) {
			this.chip = chip;
		}

		int isSend = 0;
		int count = 1; // 默认一次
		int chip = 1000; // 默认1000金币
	}
	/**
	 * Four room-list strings, all null until set, since no field here has an initializer.
	 */
	public class CRoomLists{

		public String getFree() {
			return free;
		}

		public void setFree(String free) {
			this.free = free;
		}

		public String getHigh() {
			return high;
		}

		public void setHigh(String high) {
			this.high = high;
		}

		public String getMatch() {
			return match;
		}

		public void setMatch(String match) {
			this.match = match;
		}

		public String getBase() {
			return base;
		}

		public void setBase(String base) {
			this.base = base;
		}

		String free;
		String high;
		String match;
		String base;
	}
	 
	/**
	 * Static, so Gson neither reads nor writes it and all instances share it; CGameDataMgr passes
	 * this value to observers, so setCmd changes the string every observer receives afterward.
	 */
	static public String cmd = "userinfo";

	public static String getCmd() {
		return cmd;
	}

	public static void setCmd(String cmd) {
		CUserInfo.cmd = cmd;
	}
	 
}
