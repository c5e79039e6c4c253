package com.evrotia.go.backup.pro;

/**
 * Which app states the user chose in the app selection dialog, as a set of flags: 1 backed up, 2
 * not backed up, 4 updatable (the rows of R.array.backupable_app_state, in that order).
 */
public final class AppTypeSelection {
	private int types;

	public AppTypeSelection() {
		this.types = 0;
	}

	/**
	 * A copy of another selection; a null one gives an empty selection.
	 */
	public AppTypeSelection(AppTypeSelection other) {
		this.types = other != null ? other.types : 0;
	}

	public final void addType(int type) {
		types |= type;
	}

	public final void removeType(int type) {
		types &= ~type;
	}

	public final boolean isFirstSelected() {
		return (types & 1) != 0;
	}

	public final boolean isSecondSelected() {
		return (types & 2) != 0;
	}

	public final boolean isThirdSelected() {
		return (types & 4) != 0;
	}

	public final boolean hasBackuped() {
		return isFirstSelected();
	}

	public final boolean hasNotBackuped() {
		return isSecondSelected();
	}

	public final boolean hasUpdatable() {
		return isThirdSelected();
	}

	@Override
	public final boolean equals(Object o) {
		return o instanceof AppTypeSelection && ((AppTypeSelection) o).types == types;
	}

	@Override
	public final int hashCode() {
		return types;
	}
}
