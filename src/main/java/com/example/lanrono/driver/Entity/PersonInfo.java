package com.example.lanrono.driver.Entity;

/**
 * The driver's profile as the personal center shows it: name, phone, head image, score and
 * member level, the score still missing to the next level, unread messages and the bank account
 * that withdrawals go to.
 */
public class PersonInfo {
	private String Name;
	private String Mobile;
	private String Head;
	/**
	 * Score and ChaScore are kept as text; parse them before any arithmetic.
	 */
	private String Score;
	/**
	 * ImageUtils.getHuiyuanIco looks up an icon by such a title and gives 0 for any other text.
	 */
	private String Title;
	private String ChaScore;
	private String Chatitle;
	/**
	 * 0 until set.
	 */
	private int NoticeCount;
	/**
	 * Inside this class the type name BankAccount means the nested class below; the field is null
	 * until set.
	 */
	private BankAccount BankAccount;

	public String getName() {
		return Name;
	}

	public void setName(String name) {
		Name = name;
	}

	public String getMobile() {
		return Mobile;
	}

	public void setMobile(String mobile) {
		Mobile = mobile;
	}

	public String getHead() {
		return Head;
	}

	public void setHead(String head) {
		Head = head;
	}

	public String getScore() {
		return Score;
	}

	public void setScore(String score) {
		Score = score;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getChaScore() {
		return ChaScore;
	}

	public void setChaScore(String chaScore) {
		ChaScore = chaScore;
	}

	public String getChatitle() {
		return Chatitle;
	}

	public void setChatitle(String chatitle) {
		Chatitle = chatitle;
	}

	public int getNoticeCount() {
		return NoticeCount;
	}

	public void setNoticeCount(int noticeCount) {
		NoticeCount = noticeCount;
	}

	public BankAccount getBankAccount() {
		return BankAccount;
	}

	public void setBankAccount(BankAccount bankAccount) {
		BankAccount = bankAccount;
	}

	/**
	 * 提现银行账户
	 */
	public static class BankAccount {
		private String BankName;
		private String Account;

		public String getBankName() {
			return BankName;
		}

		public void setBankName(String bankName) {
			BankName = bankName;
		}

		public String getAccount() {
			return Account;
		}

		public void setAccount(String account) {
			Account = account;
		}
	}
}
