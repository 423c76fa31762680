/*
 * A response holding only the rc and msg status, marked @XmlRootElement so JAXB treats it as a
 * root XML element. It declares no serial id of its own.
 */
package sn.boss.android.gescom.entity;

import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement
public class SampleResponse extends AbstractResponse{
	
	public SampleResponse(String rc, String msg) {
		super(rc, msg);
	}

}
