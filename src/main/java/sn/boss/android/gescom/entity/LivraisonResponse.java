/*
 * A response that holds only the rc and msg status passed to AbstractResponse and adds no fields.
 */
package sn.boss.android.gescom.entity;

public class LivraisonResponse extends AbstractResponse{
	
	private static final long serialVersionUID = 1L;
	
	
	public LivraisonResponse(String rc, String msg) {
		super(rc, msg);
		
	}

}
