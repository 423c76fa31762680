package sn.boss.android.gescom.entity;

/**
 * Answer of the election server to a vote or a news: rc is the code, "0" when it is saved.
 */
public class VoteResponse extends AbstractResponse {

	private static final long serialVersionUID = 1L;

	public VoteResponse(String rc, String msg) {
		super(rc, msg);
	}

	public String getCode() {
		return rc;
	}
}
