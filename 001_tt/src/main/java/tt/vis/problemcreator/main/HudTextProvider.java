package tt.vis.problemcreator.main;

/**
 * The two lines of the designer's head-up display: what is being done, and a hint or a result.
 */
public class HudTextProvider {

	private String action = "";
	private String info = "";

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
