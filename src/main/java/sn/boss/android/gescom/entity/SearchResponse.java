package sn.boss.android.gescom.entity;

/**
 * Answer of the agency search. results is a JSON text {"result":[...]} that Search parses.
 */
public class SearchResponse extends AbstractResponse {

	private static final long serialVersionUID = 1L;

	String results;

	public SearchResponse(String rc, String msg, String results) {
		super(rc, msg);
		this.results = results;
	}

	public String getResults() {
		return results;
	}
}
