package tt.vis.problemcreator.states;

/**
 * Nothing is being created. There is one instance, which the designer compares by identity.
 */
public class EmptyState extends DesignerState {

	private static final EmptyState INSTANCE = new EmptyState();

	private EmptyState() {
	}

	public static EmptyState getInstance() {
		return INSTANCE;
	}
}
