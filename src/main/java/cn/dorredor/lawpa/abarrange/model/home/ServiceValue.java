/*
 * Wraps a response holding a message, an int result that is 0 until set, and a list of ServiceBean
 * items kept in a field named data but reached through getServiceBean and setServiceBean.
 */
package cn.dorredor.lawpa.abarrange.model.home;

import java.util.List;

public class ServiceValue {
	private String msg;
	private int result;
	private List<ServiceBean> data;
	public String getMsg() {
		return msg;
	}
	public int getResult() {
		return result;
	}
	public List<ServiceBean> getServiceBean() {
		return data;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public void setResult(int result) {
		this.result = result;
	}
	public void setServiceBean(List<ServiceBean> data) {
		this.data = data;
	}

	
}
