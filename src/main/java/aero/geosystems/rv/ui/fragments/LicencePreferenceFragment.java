/*
 * Preference screen for registering and deleting the licence. Tapping register when unregistered
 * shows an information dialog, and acknowledging it through onNeutral starts LicenceChecker. When
 * already registered, the checker starts at once. A demo install that is registered sees a prolong
 * title instead. The delete preference gets a listener only outside demo mode and runs
 * LicenceRemover after confirmation. The action bar subtitle set in onCreate is cleared in
 * onDestroy.
 */
package aero.geosystems.rv.ui.fragments;

import aero.geosystems.rv.R;
import aero.geosystems.rv.project_manager.utils.LicenceChecker;
import aero.geosystems.rv.project_manager.utils.LicenceRemover;
import aero.geosystems.rv.shared.project_manager.utils.AndroidUtils;
import aero.geosystems.rv.shared.rvps.NativeManager;
import aero.geosystems.rv.shared.ui.dialogs.AbstractDialog;
import aero.geosystems.rv.shared.ui.dialogs.IgsOnClickDialogListener;
import aero.geosystems.rv.shared.ui.dialogs.NeutralDialog;
import aero.geosystems.rv.ui.dialogs.DeleteConfirmationDialog;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;

public class LicencePreferenceFragment extends PreferenceFragment implements IgsOnClickDialogListener {

	/**
	 * Kept so that onNeutral can tell this dialog apart from others reporting to the same
	 * listener.
	 */
	NeutralDialog neutralDialog;
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addPreferencesFromResource(R.xml.frag_preference_licence);
		
		final Preference registerLicence = 	(Preference) findPreference("pref_key_register_licence");
		if (AndroidUtils.isDemo(getActivity()) && NativeManager.getInstance().isRegistered()) {
			registerLicence.setTitle(R.string.pref_title_register_licence_prolong);
		}

		registerLicence.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(final Preference preference) {
				if (!NativeManager.getInstance().isRegistered()) {
					neutralDialog = new NeutralDialog(getActivity(),
			        		LicencePreferenceFragment.this, true, R.string.reg_dialog_title, R.string.reg_dialog_msg, R.string.ok);
					neutralDialog.show();
				} else {
					new LicenceChecker(getActivity(), AndroidUtils.isDemo(getActivity()),!NativeManager.getInstance().isRegistered()).execute();
				}
				return true;
			}
		});

		// In demo mode the delete preference gets no click listener.
		if (!AndroidUtils.isDemo(getActivity())) {
			final Preference deleteLicence = 	(Preference) findPreference("pref_key_delete_licence");
			deleteLicence.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
				@Override
				public boolean onPreferenceClick(final Preference preference) {
					DeleteConfirmationDialog.showDeleteDialog2(getActivity(), R.string.are_u_sure, new DeleteConfirmationDialog.IDelete() {
						@Override
						public void performDelete(final Object... id) {
							new LicenceRemover(getActivity()).execute();
						}
					});
					return true;
				}
			});
		}
		getActivity().getActionBar().setSubtitle(R.string.pref_title_licence);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().getActionBar().setSubtitle(null);
	}

	/**
	 * Only the neutral button acts; the other dialog callbacks do nothing.
	 */
	@Override
	public void onCancel(AbstractDialog dialog) {
	}

	@Override
	public void onNeutral(AbstractDialog dialog) {
		if (dialog == neutralDialog) {
			// The registration state is read again when the dialog is acknowledged, not when it
			// was shown.
			new LicenceChecker(getActivity(), AndroidUtils.isDemo(getActivity()),	!NativeManager.getInstance().isRegistered()).execute();
		}
		
	}

	@Override
	public void onPositive(AbstractDialog dialog) {
	}

	@Override
	public void onNegative(AbstractDialog dialog) {
	}

	@Override
	public void onItem(AbstractDialog dialog, int which) {
	}
}
