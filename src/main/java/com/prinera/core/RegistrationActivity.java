/*
 * Builds a registration form at runtime from a raw resource, validates it and submits it to a web
 * service. onCreate parses the form items, decides from the springboard item whether the sliding
 * menu and its action-bar button appear, then inflates one row per item into the input container.
 * Input rows are kept as ViewHolders in FormInputsWillBeChecked, and that list's order drives both
 * validation and the request parameters. A submit tap posts a Runnable that validates on the UI
 * thread. If every checked field passes, it starts an AsyncTask that sends the fields and, on a
 * long numeric reply, stores the badge and closes the screen.
 */
package com.prinera.core;

import android.app.ActionBar;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.slidingmenu.lib.SlidingMenu;
import com.prinera.config.Singleton;
import com.prinera.entity.ContextMenuActionEnum;
import com.prinera.entity.ContextMenuTypeEnum;
import com.prinera.entity.Dps;
import com.prinera.entity.RegistrationFormItem;
import com.prinera.slidemenu.ActivityBase;
import com.prinera.slidemenu.SlidingMenuInitialiser;
import com.prinera.slidemenu.SlidingMenuListFragmentConcrete;
import com.prinera.springboard.SpringBoardItemBase;
import com.prinera.utility.RegistrationFormAdapter;
import com.prinera.utility.Util;
import com.prinera.webservice.RequestOperations;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Also registered as a View.OnClickListener, but its onClick is empty; every working click handler
 * is an anonymous listener set on a specific view.
 */
public class RegistrationActivity extends ActivityBase implements View.OnClickListener {
	private SpringBoardItemBase springBoardItemBase;

	public SlidingMenu menu;
	public ImageButton menuButton;
	public TextView title;
	public ImageButton icon;
	/**
	 * Fixed to Item; the same value goes to Util.isMenuButtomVisible and to the sliding menu
	 * initialiser, so the visibility decision and the built menu use one type.
	 */
	public final ContextMenuTypeEnum ContextMenuType = ContextMenuTypeEnum.Item;
	/**
	 * Defaults to false, so the menu is not built and the action-bar button stays invisible unless
	 * a springboard item arrives in the intent.
	 */
	public boolean menuButtonVisible = false;
	private String page_title = "";

	ArrayList<RegistrationFormItem> registrationItemList = new ArrayList<RegistrationFormItem>();
	/**
	 * Holds only input rows (Text, Email, Number, Phone, Password, PasswordAgain) in form order;
	 * Label and SubmitButton rows are never added. Validation and the request parameters both
	 * iterate it in this order.
	 */
	ArrayList<ViewHolder> FormInputsWillBeChecked = new ArrayList<ViewHolder>();
	public ProgressDialog progressdialog;

	Handler handler;

	/**
	 * Written during validation by the Password row and read by the PasswordAgain row in the same
	 * pass, so the Password item must come before PasswordAgain in the form for the match to use
	 * the current text.
	 */
	private String PASSWORD = "";
	private String PASSWORD_AGAIN = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_registration_form);
		RegistrationFormAdapter registrationFormAdapter = new RegistrationFormAdapter();
		InputStream inputStream = getResources().openRawResource(
				R.raw.registration);
		// Parses the raw registration resource; its resulting item list becomes
		// registrationItemList below.
		registrationFormAdapter.generate(inputStream);

		springBoardItemBase = (SpringBoardItemBase) getIntent()
				.getSerializableExtra("SpringBoardItemBase");

		registrationItemList = registrationFormAdapter.getFormItemsList();
		progressdialog = new ProgressDialog(this);
		progressdialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Not cancelable, so the spinner stays until onPostExecute dismisses it, which each of its
		// branches does.
		progressdialog.setCancelable(false);

		// Must run before setMenu and setActionBar, because both read menuButtonVisible to decide
		// whether a menu exists and whether its button is shown.
		setMenuButtomVisibility();
		setMenu();
		setActionBar();
		// Runs after setContentView, since it looks up InputContainer in that layout.
		AddInputs();

	}

	public boolean isMenuButtonVisible() {
		return menuButtonVisible;
	}

	public void setMenuButtonVisible(boolean isMenuButtonVisible) {
		this.menuButtonVisible = isMenuButtonVisible;
	}

	private void setMenuButtomVisibility() {
		// Without a springboard item the flag keeps its false default and no sliding menu is
		// created.
		if (springBoardItemBase != null) {
			// Set menu button visibility by springboard item Context menu type
			setMenuButtonVisible(Util.isMenuButtomVisible(ContextMenuType,
					springBoardItemBase));
		}
	}

	public void setMenuButton() {
		if (isMenuButtonVisible()) {
			menuButton.setVisibility(View.VISIBLE);
		} else {
			// INVISIBLE keeps the button's space in the custom bar but makes it untappable, which
			// matters because its click handler toggles menu, and menu is only created when the
			// button is visible.
			menuButton.setVisibility(View.INVISIBLE);
		}
	}

	public void setMenu() {
		if (isMenuButtonVisible()) {
			// Only built when the button is visible; otherwise menu stays null.
			slidingMenuInitialiser = new SlidingMenuInitialiser(this,
					imageLoader, springBoardItemBase, ContextMenuType);
			slidingMenuInitialiser.createSlidingMenu(
					SlidingMenuListFragmentConcrete.class,
					R.raw.springboard);

			menu = slidingMenuInitialiser.getSlidingMenu();

			// Any action left in the menu's tag is handled only after the menu has fully closed.
			menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {

				@Override
				public void onClosed() {
					LaunchContextMenuAction();
				}

			});
		}
	}

	private void LaunchContextMenuAction() {
		if (menu.getTag(R.id.ContextMenuActionKey) != null
				&& !menu.getTag(R.id.ContextMenuActionKey).equals("")) {

			ContextMenuActionEnum ACTION_TAG = (ContextMenuActionEnum) menu
					.getTag(R.id.ContextMenuActionKey);
			// The switch has only a default branch, so any action tag found is just cleared and no
			// action runs from this screen.
			switch (ACTION_TAG) {

			default:
				menu.setTag(R.id.ContextMenuActionKey, null);
				break;
			}
		}
	}

	public void setActionBar() {
		ActionBar actionBar = getActionBar();
		// The standard home, title and up elements are hidden so only the inflated custom view
		// shows in the bar.
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(false);
		actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
				.getColor(R.color.springboard_header)));

		LayoutInflater inflator = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflator.inflate(R.layout.action_bar, null);
		menuButton = (ImageButton) v.findViewById(R.id.menubutton);
		title = (TextView) v.findViewById(R.id.title);

		menuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});

		// The title name comes from the springboard item and is looked up as a string resource; a
		// null item or an unknown name throws, is caught and logged, and the title text stays
		// unset.
		try {
			int stringId = Util.getStringResIdByName(getApplicationContext(),
					springBoardItemBase.getTitle());
			page_title = getResources().getString(stringId);
			title.setText(page_title);
		} catch (Exception e) {
			Log.e("Resource Id Error ", page_title + " Not found in Resource file");
		}

		// Looked up in the activity's own content view, not in the inflated action-bar view v.
		icon = (ImageButton) findViewById(R.id.icon);

		// Applies the visibility flag decided in onCreate now that menuButton exists.
		this.setMenuButton();
		actionBar.setCustomView(v);
	}

	@Override
	public void onClick(View v) {

	}

	public void AddInputs() {
		LayoutInflater layoutInflater = getLayoutInflater();
		LinearLayout InputContainer = (LinearLayout) findViewById(R.id.InputContainer);
		// Each form item gets one row from the same template, which holds an input, a label and a
		// button container; each case below shows exactly one of them.
		for (final RegistrationFormItem item : registrationItemList) {

			// With a null root the attach flag has no effect, so rowView is the template's own
			// root and is added to InputContainer at the end of the loop.
			View rowView = layoutInflater.inflate(
					R.layout.template_registration_form_item, null, true);
			final ViewHolder holder = new ViewHolder();

			holder.RegistrationFormInputContainer = (LinearLayout) rowView
					.findViewById(R.id.RegistrationFormInputContainer);
			holder.input_item_title = (TextView) rowView
					.findViewById(R.id.input_item_title);
			holder.input_item_icon = (ImageView) rowView
					.findViewById(R.id.input_item_icon);
			holder.input_item_text = (EditText) rowView
					.findViewById(R.id.input_item_text);

			holder.RegistrationFormLabelContainer = (LinearLayout) rowView
					.findViewById(R.id.RegistrationFormLabelContainer);
			holder.label = (TextView) rowView.findViewById(R.id.label);

			holder.RegistrationButtonContainer = (LinearLayout) rowView
					.findViewById(R.id.RegistrationButtonContainer);
			holder.signup_button = (Button) rowView
					.findViewById(R.id.signup_button);

			switch (item.getType()) {
			case Text: {
				holder.RegistrationButtonContainer.setVisibility(View.GONE);
				holder.RegistrationFormLabelContainer.setVisibility(View.GONE);
				holder.RegistrationFormInputContainer.setVisibility(View.VISIBLE);
				// Placeholder and title are resource names turned into ids here; setHint and
				// setText then load the strings for those ids.
				holder.input_item_text.setHint(Util.getStringResIdByName(
						getApplicationContext(), item.getPlaceholder()));
				holder.input_item_text
						.setInputType(InputType.TYPE_CLASS_TEXT);
				holder.input_item_title.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));
				// An empty icon name keeps the template's default image; a failed lookup, or a
				// null name, is caught and only logged so the row still appears.
				try {
					if (!item.getIcon().equals("")) {
						int resID = Util.convertIconNameToDrawableResourceId(
								getApplicationContext(), item.getIcon());
						holder.input_item_icon.setImageResource(resID);
					}
				} catch (Exception e) {
					Log.e("Resource Id Error ", item.getIcon()
							+ " Not found in drawable file");
				}
				// Linking the holder to its item lets validation and the request read the type,
				// flags, explanation and key later.
				holder.formItem = item;
				FormInputsWillBeChecked.add(holder);
			}
				break;
			case Email: {
				holder.RegistrationButtonContainer.setVisibility(View.GONE);
				holder.RegistrationFormLabelContainer.setVisibility(View.GONE);
				holder.RegistrationFormInputContainer.setVisibility(View.VISIBLE);
				holder.input_item_text.setHint(Util.getStringResIdByName(
						getApplicationContext(), item.getPlaceholder()));
				// The email variation requests an email keyboard, and the no-suggestions flag
				// turns off suggestion candidates for the address.
				holder.input_item_text
						.setInputType(InputType.TYPE_CLASS_TEXT
								| InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS
								| InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
				holder.input_item_title.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));

				try {
					if (!item.getIcon().equals("")) {
						int resID = Util.convertIconNameToDrawableResourceId(
								getApplicationContext(), item.getIcon());
						holder.input_item_icon.setImageResource(resID);
					}
				} catch (Exception e) {
					Log.e("Resource Id Error ", item.getIcon()
							+ " Not found in drawable file");
				}
				holder.formItem = item;
				FormInputsWillBeChecked.add(holder);

			}
				break;
			case Number: {
				holder.RegistrationButtonContainer.setVisibility(View.GONE);
				holder.RegistrationFormLabelContainer.setVisibility(View.GONE);
				holder.RegistrationFormInputContainer.setVisibility(View.VISIBLE);
				holder.input_item_text.setHint(Util.getStringResIdByName(
						getApplicationContext(), item.getPlaceholder()));
				// Number keyboard, matching the digits-only check isValidNumber applies at
				// validation.
				holder.input_item_text
						.setInputType(InputType.TYPE_CLASS_NUMBER);
				holder.input_item_title.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));
				try {
					if (!item.getIcon().equals("")) {
						int resID = Util.convertIconNameToDrawableResourceId(
								getApplicationContext(), item.getIcon());
						holder.input_item_icon.setImageResource(resID);
					}
				} catch (Exception e) {
					Log.e("Resource Id Error ", item.getIcon()
							+ " Not found in drawable file");
				}
				holder.formItem = item;
				FormInputsWillBeChecked.add(holder);

			}
				break;
			case Phone: {
				holder.RegistrationButtonContainer.setVisibility(View.GONE);
				holder.RegistrationFormLabelContainer.setVisibility(View.GONE);
				holder.RegistrationFormInputContainer.setVisibility(View.VISIBLE);
				holder.input_item_text.setHint(Util.getStringResIdByName(
						getApplicationContext(), item.getPlaceholder()));
				// Phone keyboard; validation later checks the text against the platform phone
				// pattern.
				holder.input_item_text.setInputType(InputType.TYPE_CLASS_PHONE);
				holder.input_item_title.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));
				try {
					if (!item.getIcon().equals("")) {
						int resID = Util.convertIconNameToDrawableResourceId(
								getApplicationContext(), item.getIcon());
						holder.input_item_icon.setImageResource(resID);
					}
				} catch (Exception e) {
					Log.e("Resource Id Error ", item.getIcon()
							+ " Not found in drawable file");
				}
				holder.formItem = item;
				FormInputsWillBeChecked.add(holder);
			}
				break;
			case Password: {
				holder.RegistrationButtonContainer.setVisibility(View.GONE);
				holder.RegistrationFormLabelContainer.setVisibility(View.GONE);
				holder.RegistrationFormInputContainer.setVisibility(View.VISIBLE);
				holder.input_item_text.setHint(Util.getStringResIdByName(
						getApplicationContext(), item.getPlaceholder()));
				// Secure items mask the text as a password; others show it as plain text.
				if(item.isSecure())
				{
					holder.input_item_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else{
					holder.input_item_text
					.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				
				holder.input_item_title.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));
				try {
					if (!item.getIcon().equals("")) {
						int resID = Util.convertIconNameToDrawableResourceId(
								getApplicationContext(), item.getIcon());
						holder.input_item_icon.setImageResource(resID);
					}
				} catch (Exception e) {
					Log.e("Resource Id Error ", item.getIcon()
							+ " Not found in drawable file");
				}
				holder.formItem = item;
				FormInputsWillBeChecked.add(holder);

			}
				break;
			case PasswordAgain: {
				holder.RegistrationButtonContainer.setVisibility(View.GONE);
				holder.RegistrationFormLabelContainer.setVisibility(View.GONE);
				holder.RegistrationFormInputContainer.setVisibility(View.VISIBLE);
				holder.input_item_text.setHint(Util.getStringResIdByName(
						getApplicationContext(), item.getPlaceholder()));
				// Same masking rule as Password, chosen by this item's own secure flag.
				if(item.isSecure())
				{
					holder.input_item_text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
				}
				else{
					holder.input_item_text
					.setInputType(InputType.TYPE_CLASS_TEXT);
				}
				holder.input_item_title.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));

				try {
					if (!item.getIcon().equals("")) {
						int resID = Util.convertIconNameToDrawableResourceId(
								getApplicationContext(), item.getIcon());
						holder.input_item_icon.setImageResource(resID);
					}
				} catch (Exception e) {
					Log.e("Resource Id Error ", item.getIcon()
							+ " Not found in drawable file");
				}
				holder.formItem = item;
				FormInputsWillBeChecked.add(holder);
			}
				break;
			// Label rows show only their title text and are neither validated nor sent.
			case Label: {
				holder.RegistrationButtonContainer.setVisibility(View.GONE);
				holder.RegistrationFormLabelContainer
						.setVisibility(View.VISIBLE);
				holder.RegistrationFormInputContainer.setVisibility(View.GONE);
				holder.label.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));
			}

				break;
			case SubmitButton: {
				holder.RegistrationButtonContainer.setVisibility(View.VISIBLE);
				holder.RegistrationFormLabelContainer.setVisibility(View.GONE);
				holder.RegistrationFormInputContainer.setVisibility(View.GONE);
				holder.signup_button.setText(Util.getStringResIdByName(
						getApplicationContext(), item.getTitle()));
				// The click only checks connectivity and schedules work; validation and the
				// request start from RequestRegistrationTask.
				holder.signup_button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (Util.isConnect(RegistrationActivity.this)) {

							// The Handler is created on the UI thread here, so posting with zero
							// delay runs validation on that thread on a later pass of the message
							// loop, after this click returns.
							Util.hideSoftKeyboard(RegistrationActivity.this);
							handler = new Handler();
							handler.postDelayed(RequestRegistrationTask, 0);

						} else {
							Toast.makeText(getApplicationContext(),
									getResources().getString(R.string.no_internet),
									Toast.LENGTH_LONG).show();
						}

					}
				});
			}
			default:
				// do nothing
				break;
			}

			InputContainer.addView(rowView);

		}
	}

	/**
	 * Runs on the main thread; only when validation passes is the network work moved off it by
	 * RequestRegistration.
	 */
	private Runnable RequestRegistrationTask = new Runnable() {

		@Override
		public void run() {
			if (checkInputsValidity()) {
				new RequestRegistration().execute();
			}

		}
	};

	/**
	 * Walks input rows in form order. result starts true and each required check runs only while
	 * it is still true, so the first failing field gets the error and focus and later fields are
	 * not checked. Inactive or non-required fields are never checked, whatever their content.
	 */
	private boolean checkInputsValidity() {
		boolean result = true;

		for (ViewHolder item : FormInputsWillBeChecked) {

			switch (item.formItem.getType()) {
			case Text: {
				if (item.formItem.isActive()) {

					if (item.formItem.isRequired() && result) {
						// Text only needs to be non-empty; whitespace alone counts as content
						// here.
						if (TextUtils.isEmpty(item.input_item_text.getText())) {
							result = false;
							// The item's explanation name is resolved to a string resource and
							// shown as the field's error popup.
							item.input_item_text.setError(getResources()
									.getString(
											Util.getStringResIdByName(
													getApplicationContext(),
													item.formItem
															.getExplanation())));
							item.input_item_text.requestFocus();
						}
						else{
							result = true;
						}
					}
				}

			}
			break;
			case Email: {
				if (item.formItem.isActive()) {

					if (item.formItem.isRequired() && result) {
						// Uses the platform email pattern; an empty field fails.
						if (!isValidEmail(item.input_item_text.getText()
								.toString())) {
							result = false;
							item.input_item_text.setError(getResources()
									.getString(
											Util.getStringResIdByName(
													getApplicationContext(),
													item.formItem
															.getExplanation())));
							item.input_item_text.requestFocus();
						}
						else{
							result = true;
						}
					}
				}

			}

			break;
			case Number: {
				if (item.formItem.isActive()) {

					if (item.formItem.isRequired() && result) {
						// Must be ASCII digits only: "042" passes, while "4.2" and "-4" fail.
						if (!isValidNumber(item.input_item_text.getText()
								.toString())) {
							result = false;
							item.input_item_text.setError(getResources()
									.getString(
											Util.getStringResIdByName(
													getApplicationContext(),
													item.formItem
															.getExplanation())));
							item.input_item_text.requestFocus();
						}
						else{
							result = true;
						}
					}
				}

			}

			break;
			case Phone: {
				if (item.formItem.isActive()) {

					if (item.formItem.isRequired() && result) {
						// Empty text fails; otherwise the whole text must match the platform phone
						// pattern.
						if (!isValidCellPhone(item.input_item_text.getText()
								.toString())) {
							result = false;
							item.input_item_text.setError(getResources()
									.getString(
											Util.getStringResIdByName(
													getApplicationContext(),
													item.formItem
															.getExplanation())));
							item.input_item_text.requestFocus();
						}
						else{
							result = true;
						}
					}
				}

			}
			break;
			case Password: {
				if (item.formItem.isActive()) {

					if (item.formItem.isRequired() && result) {
						// Any non-blank text passes here. The value is saved as typed for the
						// PasswordAgain check.
						if (TextUtils.isEmpty(item.input_item_text.getText())) {
							result = false;
							item.input_item_text.setError(getResources()
									.getString(
											Util.getStringResIdByName(
													getApplicationContext(),
													item.formItem
															.getExplanation())));
							item.input_item_text.requestFocus();
						}
						else{
							PASSWORD = item.input_item_text.getText().toString();
							result = true;
						}
					}
				}

			}
			break;
			case PasswordAgain: {
				if (item.formItem.isActive()) {

					if (item.formItem.isRequired() && result) {
						if (TextUtils.isEmpty(item.input_item_text.getText())) {
							result = false;
							item.input_item_text.setError(getResources()
									.getString(
											Util.getStringResIdByName(
													getApplicationContext(),
													item.formItem
															.getExplanation())));
							item.input_item_text.requestFocus();
						}
						else{
							PASSWORD_AGAIN = item.input_item_text.getText().toString();
							
							// Blank checks use the trimmed values; the match compares the text as
							// typed, which is what is sent. Two blank values never match.
							if(!TextUtils.isEmpty(PASSWORD.trim()) && !TextUtils.isEmpty(PASSWORD_AGAIN.trim()) && PASSWORD.equals(PASSWORD_AGAIN))
							{
								result = true;
							}
							else{
								// For example "abc" and "abc " both pass the trimmed blank checks
								// but fail equals, so the error lands on this PasswordAgain field
								// using its own explanation.
								result = false;
								item.input_item_text.setError(getResources()
										.getString(
												Util.getStringResIdByName(
														getApplicationContext(),
														item.formItem
																.getExplanation())));
								item.input_item_text.requestFocus();
							}
							
						}
					}
				}
			}
			break;
			default:
				// do nothing
				break;
			}
		}

		// True only if no active, required field failed; an empty list gives true.
		return result;
	}

	/**
	 * One per inflated row, holding the views of all three containers even though only one is
	 * visible; formItem is set only for input rows.
	 */
	private static class ViewHolder {

		LinearLayout RegistrationFormInputContainer;
		TextView input_item_title;
		ImageView input_item_icon;
		EditText input_item_text;

		LinearLayout RegistrationFormLabelContainer;
		TextView label;

		LinearLayout RegistrationButtonContainer;
		Button signup_button;
		RegistrationFormItem formItem;
	}

	/**
	 * Shows the blocking dialog, sends the form off the main thread, then interprets the reply
	 * back on the main thread. serviceResponse carries the reply from doInBackground to
	 * onPostExecute, so the Void result is unused.
	 */
	private class RequestRegistration extends AsyncTask<Void, Void, Void> {

		private String serviceResponse = "";
		@Override
		protected void onPreExecute() {
			progressdialog.setMessage(getResources().getString(
					R.string.please_wait));
			progressdialog.show();
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			RequestOperations requestOperations = new RequestOperations(
					getApplicationContext());
			// Base parameters come from the Dps singleton; three fixed fields, including the event
			// id from resources, are added after them.
			List<NameValuePair> parameters = Util.getParameters(Dps
					.getInstance());

			parameters.add(new BasicNameValuePair("TestData", "false"));
			parameters.add(new BasicNameValuePair("ListPermission", "true"));
			parameters.add(new BasicNameValuePair("eventId", ""
					+ getResources().getInteger(R.integer.event_id)));
			// Every input row is sent as its item key and current text, including inactive or
			// non-required rows that validation skipped.
			for (ViewHolder item : FormInputsWillBeChecked) {
				parameters
						.add(new BasicNameValuePair(item.formItem.getKey(),
								item.input_item_text.getText().toString()));
			}
			// registration_type selects the endpoint; a value other than classic or medline sends
			// nothing and leaves serviceResponse empty, which onPostExecute treats as a failed
			// registration and closes the screen.
			if(getResources().getString(R.string.registration_type).equals("classic"))
			{
				serviceResponse = requestOperations.RegistrationRequest(parameters);	
			}
			else if(getResources().getString(R.string.registration_type).equals("medline"))
			{
				serviceResponse = requestOperations.MedlineRegistrationRequest(parameters);	
			}
			

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			if (serviceResponse != null && !serviceResponse.equals("")) {
				
				// A response of at least 19 digits means success. Anything else is treated as an
				// error text and parsed by onErrorOccurred.
				if (isValidNumber(serviceResponse) && serviceResponse.length() >= 19) {

					progressdialog.dismiss();

					// The whole reply is stored as the badge, while only its first 19 digits are
					// registered as the badge id; for a 24-digit reply the last 5 digits go only
					// to setBadge.
					Util.setBadge(getApplicationContext(), serviceResponse);
					String BadgeId = serviceResponse.substring(0, 19);

					Util.register(getApplicationContext(), BadgeId);
					Toast.makeText(
							getApplicationContext(),
							getResources().getString(
									R.string.registration_succeed),
							Toast.LENGTH_SHORT).show();
					// Marks a settings change on the shared Singleton before closing the screen.
					Singleton.getInstance().setSettingChanged(true);
					finish();
				} else {
					progressdialog.dismiss();;
					Log.e("Registration Error",serviceResponse + "");
					// The screen stays open on this path, so the user can correct the form and
					// submit again.
					onErrorOccurred(serviceResponse);
				}
			} else {
				// A null or empty reply ends here: a generic error toast, then the screen closes.
				progressdialog.dismiss();
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.registration_error),
						Toast.LENGTH_SHORT).show();
				finish();
			}

			super.onPostExecute(result);
		}
	}

	/**
	 * Expects the error text to contain the marker "(Err: " followed by a six-character code,
	 * looked up as a string resource named err_ plus that code. For "Failed (Err: AB1234)" the
	 * second token is "AB1234)" and the name is err_AB1234. Text without the marker, or with fewer
	 * than six characters after it, throws; the catch then shows the exception message as the
	 * toast instead.
	 */
	public void onErrorOccurred(String errorMessage) {
		try {
			String[] tokens = errorMessage.split("\\(Err\\: ");
			int resID = Util.getStringResIdByName(getApplicationContext(),
					"err_" + tokens[1].substring(0, 6));
			Toast.makeText(getApplicationContext(),
					getResources().getString(resID),
					Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), e.getMessage(),
					Toast.LENGTH_LONG).show();

		}

	}

	/**
	 * Whole-string match of one or more ASCII digits; null and empty both give false through
	 * TextUtils.isEmpty, so matches is never called on null.
	 */
	public boolean isValidNumber(String number) {
		boolean result = false;

		if (!TextUtils.isEmpty(number) && number.matches("[0-9]+")) {
			result = true;
		}
		return result;
	}

	/**
	 * matches requires the whole text to fit the platform phone pattern, not just contain a
	 * number; empty or null is rejected first.
	 */
	public boolean isValidCellPhone(String number) {
		boolean result = true;
		if (TextUtils.isEmpty(number)) {
			result = false;
		} else {
			result = Patterns.PHONE.matcher(number).matches();
		}
		return result;
	}

	/**
	 * Static, so it uses no activity state; same empty-first guard, then a whole-string match
	 * against the platform email pattern.
	 */
	public final static boolean isValidEmail(String target) {

		boolean result = true;
		if (TextUtils.isEmpty(target)) {
			result = false;
		} else {

			result = android.util.Patterns.EMAIL_ADDRESS.matcher(target)
					.matches();
		}
		return result;
	}

}
