package cn.dorredor.lawpa.abarrange.model.home;

public class TipsBean implements IHomeModel{
	private String tipInfo;

	/**
	 * The tip text is fixed at construction but can be replaced later, and null is accepted.
	 */
	public TipsBean(String tipInfo){
		this.tipInfo = tipInfo;
	}

	public String getTipInfo() {
		return tipInfo;
	}

	public void setTipInfo(String tipInfo) {
		this.tipInfo = tipInfo;
	}
	@Override
	public int getItemType() {
		// view type of a tip item on the home list
		return 111;
	}
	
}
