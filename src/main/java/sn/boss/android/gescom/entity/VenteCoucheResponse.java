/*
 * Response to a sale request, holding only the status and message passed to its parent.
 */
package sn.boss.android.gescom.entity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class VenteCoucheResponse extends AbstractResponse {
	
	public VenteCoucheResponse(String status, String message) {
		super(status, message);
	}

}
