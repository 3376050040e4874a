/*
 * Drives a toolbar control that sends a VO table URL to an external SAMP application via
 * GSampManager, reporting each step in a progress dialog. sendToSampApp opens the dialog, then
 * startRegisterProcess checks hub and registration; while unregistered, RegisterTimer re-runs
 * checkRegistration every TIME_BETWEEN_TRIES ms. Once registered,
 * startLaunchExternalApplicationProcess finds or launches the target client, polling
 * checkExternalApplicationLaunched through LaunchExternalApplicationTimer, and startSendUrlProcess
 * then loads the table. The shared flag stopSampActions lets the Close links end a pending timer
 * chain, and disableSamp, set when the manager cannot be built, makes the guarded SAMP calls skip
 * their work.
 */
package esac.archive.nxsa.cl.gtable.client.view.toolbar;

import com.allen_sauer.gwt.log.client.Log;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptException;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.HasClickHandlers;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.client.DOM;
import com.google.gwt.user.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.ui.Anchor;
import com.google.gwt.user.client.ui.Button;
import com.google.gwt.user.client.ui.DialogBox;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HasHorizontalAlignment;
import com.google.gwt.user.client.ui.HasVerticalAlignment;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.PopupPanel;
import com.google.gwt.user.client.ui.TextArea;
import com.google.gwt.user.client.ui.VerticalPanel;

import esac.archive.nxsa.cl.gsamp.client.GSampManager;
import esac.archive.nxsa.cl.gsamp.client.event.SampEvent;
import esac.archive.nxsa.cl.gsamp.client.event.SampEventHandler;

public class SampPanel extends HorizontalPanel {

	/**
	 * Upper bound on registration polls. checkRegistration gives up only once the counter exceeds
	 * it, and the counter starts at 0 and rises by one per poll, so the 14th check (about 14 ×
	 * 2000 ms = 28 s after registration starts) reports the timeout.
	 */
	private static final int MAX_NUMBER_OF_SAMP_REGISTER_TRIES = 12;

	/**
	 * Same bound for polling a launched application: the counter is reset to 0 at launch, so the
	 * 14th check, about 28 s later, gives up.
	 */
	private static final int MAX_NUMBER_OF_EXTERNAL_APPLICATION_LAUNCH_TRIES = 12;

	/**
	 * Delay in milliseconds before each RegisterTimer or LaunchExternalApplicationTimer fires;
	 * every poll schedules a fresh one-shot timer with this delay rather than using a repeating
	 * timer.
	 */
	private static final int TIME_BETWEEN_TRIES = 2000;

	private static final String SAMP_HUB_URL = "http://samp-hub.example/jsamp/jsampwebhub.jnlp";

	private static final String TOPCAT_JNLP_URL = "http://www.star.bristol.ac.uk/~mbt/topcat/topcat-full.jnlp";
    /**
     * Client name passed by callers as sampApplication; the launch branch in
     * startLaunchExternalApplicationProcess only matches when given this constant itself.
     */
    public static final String TOPCAT_APP = "topcat";

	private static final String ALADIN_JNLP_URL = "http://aladin.u-strasbg.fr/java/nph-aladin.pl?frame=get&id=aladin.jnlp";
	public static final String ALADIN_APP = "aladin";

	// buttons and etc
	private boolean stopSampActions;

	/**
	 * Progress dialog built by createDialogBox, replaced on each sendToSampApp and hidden by
	 * either Close link; every path that shows a message dialog starts from sendToSampApp, which
	 * builds it first.
	 */
	private DialogBox sampInfoDialogBox;

	/**
	 * Log area inside the progress dialog; addTextToSampInfoWindowTextArea writes to it, so
	 * createDialogBox must have run before any progress text is added.
	 */
	private TextArea sampInfoWindowTextArea;

	/**
	 * Counts polls in the current registration attempt; reset to 0 in startRegisterProcess and
	 * incremented before each reschedule.
	 */
	private int numberOfSampRegisterTries;

	private int numberOfExternalApplicationLaunchTries;
	
	private Anchor sendToTopcat;
	private Anchor sendToAladin;

	private Image sampHelp;

	private Image connectionStatus;

	// resources
	private final Resources resources = GWT.create(Resources.class);

	private final Style style = resources.style();

	private GSampManager sampManager;

	/**
	 * Boxed flag that starts null; startRegisterProcess sets it to false before scheduling the
	 * first RegisterTimer, which checkRegistration relies on since it unboxes it. It keeps
	 * register() from being sent more than once per attempt.
	 */
	private Boolean registerRequestSent;
	
	/**
	 * True when GSampManager construction threw; sampManager is then null, so every path into the
	 * manager is guarded by this flag.
	 */
	private Boolean disableSamp;
	
	/**
	 * Popup holding the two send anchors; shown next to the Send To button on click and hidden by
	 * auto-hide or by either Close link.
	 */
	private PopupPanel sendToApplicationsPopupPanel;

	/**
	 * Resets counters and flags, then builds the widgets; disableSamp must be false before
	 * initView so that only a failed manager construction sets it.
	 */
	public SampPanel() {

		style.ensureInjected();
		
		stopSampActions = false;
		numberOfSampRegisterTries = 0;
		numberOfExternalApplicationLaunchTries = 0;

		disableSamp  = false;
		
		initView();
		
	}

	private void initView() {
		// initialize view
		try {
			// The manager is created first because createSendButton and updateConnectionStatusIcon
			// read disableSamp; on a JavaScriptException sampManager stays null and SAMP is
			// disabled for the life of the panel.
			sampManager = new GSampManager(this.asWidget());
		} catch (JavaScriptException jse) {
			Log.error("JavaScript Exception in SampManager.initView() -> Disabling SAMP actions", jse);
			disableSamp = true;
		}
		sampHelp = new Image(resources.sampHelp());
		sampHelp.setTitle("Interoperability Information (SAMP)");
		
		connectionStatus = new Image();
		// While SAMP is disabled this leaves the status image without a picture or title.
		updateConnectionStatusIcon();
		
		this.setSpacing(0);
		this.setVerticalAlignment(HasVerticalAlignment.ALIGN_MIDDLE);

		this.add(createSendButton());		

		this.add(connectionStatus);
		this.add(sampHelp);

		// The style classes go on the table cells that wrap the images, which only exist after the
		// images are added to the panel, so these lines must follow the add calls.
		sampHelp.getElement().getParentElement().addClassName(style.clickableIcon());
		connectionStatus.getElement().getParentElement().addClassName(style.unclickableIcon());

		style.ensureInjected();

		bind();

	}

	private void bind() {

		// Refreshes the status icon whenever a SampEvent is fired on this panel, the same widget
		// handed to GSampManager.
		this.addHandler(new SampEventHandler() {
			public void onSampEvent(SampEvent sampEvent) {
				updateConnectionStatusIcon();
			}
		}, SampEvent.TYPE);

	}

	/**
	 * Builds the Send To button and its popup of application anchors. The anchors get no click
	 * handlers here; callers attach them through getSendToTopcat and getSendToAladin. Each call
	 * replaces the anchor and popup fields.
	 */
	public Button createSendButton() {

		sendToTopcat = new Anchor("Topcat");
		sendToAladin = new Anchor("Aladin");
		Button button = new Button();

		String text = "Send To";
	    Element span = DOM.createElement("span");
	    span.setInnerText(text);
	    span.setAttribute("style", "padding: 4px; font-size: small; vertical-align:middle;");
		DOM.insertChild(button.getElement(), span, 0);
		
		Image icon = new Image(resources.sendIcon());
		String iconStyles = icon.getElement().getAttribute("style");
		icon.getElement().setAttribute("style",
				iconStyles + "; vertical-align:middle; margin: 0px");
		// The label span is inserted at index 0 first, then the icon is placed before the first
		// child, so the button shows the icon followed by the text.
		DOM.insertBefore(button.getElement(), icon.getElement(),
				DOM.getFirstChild(button.getElement()));

		sendToApplicationsPopupPanel = new PopupPanel();
		sendToApplicationsPopupPanel.setAnimationEnabled(true);
		sendToApplicationsPopupPanel.setAutoHideEnabled(true);
		sendToApplicationsPopupPanel.hide();
		VerticalPanel popupContainer = new VerticalPanel();

		popupContainer.setSpacing(5);
		popupContainer.add(sendToTopcat);
		popupContainer.add(sendToAladin);
		sendToApplicationsPopupPanel.add(popupContainer);
		sendToApplicationsPopupPanel.hide();

		button.addClickHandler(new ClickHandler() {

			public void onClick(ClickEvent event) {
				// The callback ignores the computed sizes and positions the popup relative to the
				// button instead.
				sendToApplicationsPopupPanel
						.setPopupPositionAndShow(new PopupPanel.PositionCallback() {
							public void setPosition(int offsetWidth,
									int offsetHeight) {
								sendToApplicationsPopupPanel.showRelativeTo(button);
								sendToApplicationsPopupPanel.show();
							}
						});
			}

		});

		// disable button on starting if SAMP disabled
		if (disableSamp) {
			// disableSamp is already settled here because initView creates the manager before
			// calling this method.
			button.setEnabled(false);
		}

		return button;

	}

	/**
	 * Asks the named client to highlight one row of the table at voTableUrl, with the URL also
	 * serving as the table id. Nothing is sent when SAMP is disabled or getSampClientId returns
	 * null for clientName.
	 */
	public void highlightTableRow(String voTableUrl, int rowNumber, String clientName) throws Exception {
		
		if (!disableSamp) {
			String tableId = voTableUrl;
			String clientId = sampManager.getSampClientId(clientName);
			if (clientId != null) {
				sampManager.highlightTableRow(voTableUrl, tableId, rowNumber, clientId);
			}
		}
		
	}

	/**
	 * Same as highlightTableRow but for a set of rows, sent as a row-list selection; the array is
	 * passed through as given.
	 */
	public void highlightTableRows(String voTableUrl, int[] rowList, String clientName) throws Exception {
		
		if (!disableSamp) {
			String tableId = voTableUrl;
			String clientId = sampManager.getSampClientId(clientName);
			if (clientId != null) {
				sampManager.selectTableRowList(voTableUrl, tableId, rowList, clientId);
			}
		}
		
	}

	/**
	 * Entry point of the send workflow: the dialog must be opened first because every later step
	 * writes into its text area.
	 */
	public void sendToSampApp(String sampApplication, String tableUrl) {
     
		if (!disableSamp) {
		    launchSampInfoWindow();
	
		    startRegisterProcess(sampApplication, tableUrl);
		}
		
	}

	/**
	 * Builds a new progress dialog, which also clears stopSampActions so that a previous Close
	 * does not stop the new run.
	 */
	public void launchSampInfoWindow() {

		DialogBox dialogBox = createDialogBox();

		dialogBox.center();

		dialogBox.show();
		
	}

	private void startRegisterProcess(String sampApplication, String tableUrl) {

		// check hub status
		this.addTextToSampInfoWindowTextArea("Looking for SAMP hub...");

		if (sampManager.isHubRunning()) {
			this.addTextToSampInfoWindowTextArea("SAMP hub found.");
		} else {
			this.addTextToSampInfoWindowTextArea("SAMP hub NOT found.");
			// start hub
			this.addTextToSampInfoWindowTextArea("Starting SAMP hub...");
			// The hub is only opened in a browser tab here; the message below does not wait for
			// it, and the registration polling that follows covers the startup time.
			launchSampHub();
			this.addTextToSampInfoWindowTextArea("SAMP hub started.");

		}

		// check registration status
		this.addTextToSampInfoWindowTextArea("Looking for NXSA registration details...");

		// Already registered: skip polling and go straight to finding the target application.
		if (sampManager.isApplicationRegistered()) {
			this.addTextToSampInfoWindowTextArea("NXSA registered in SAMP hub.");
			updateConnectionStatusIcon();
			startLaunchExternalApplicationProcess(sampApplication, tableUrl);
		} else {
			this.addTextToSampInfoWindowTextArea("NXSA not registered in SAMP hub.");
			// alert the user that we'll be running SAMP Client registration
			numberOfSampRegisterTries = 0;
			this.addTextToSampInfoWindowTextArea("Registering...");
			// Must be set before the first RegisterTimer fires, since checkRegistration unboxes
			// it.
			registerRequestSent = false;
			RegisterTimer registerTimer = new RegisterTimer(sampApplication, tableUrl);
			registerTimer.schedule(TIME_BETWEEN_TRIES);
		}
		
	}

	/**
	 * One registration poll, run by RegisterTimer. It ends the chain when the user closed a
	 * dialog, moves on once registered, fails after MAX_NUMBER_OF_SAMP_REGISTER_TRIES is exceeded,
	 * and otherwise sends register() at most once, only after the hub reports running, then
	 * schedules the next poll.
	 */
	private void checkRegistration(String sampApplication, String tableUrl) {

		if (stopSampActions) {
			this.addTextToSampInfoWindowTextArea("Process stopped.");
			updateConnectionStatusIcon();
		} else {

			if (sampManager.isApplicationRegistered()) {
				this.addTextToSampInfoWindowTextArea("Registered.");
				updateConnectionStatusIcon();
				startLaunchExternalApplicationProcess(sampApplication, tableUrl);
			} else {
				if (numberOfSampRegisterTries > MAX_NUMBER_OF_SAMP_REGISTER_TRIES) {
					// send error alert
					this.addTextToSampInfoWindowTextArea("Registration timeout.");
					// Stops any other pending chain as well; the message dialog's Close sets the
					// same flag.
					stopSampActions = true;
					showMessageDialogBox("SAMP Registration timeout.");
					updateConnectionStatusIcon();
				} else {
					numberOfSampRegisterTries++;
					this.addTextToSampInfoWindowTextArea("Waiting for hub confirmation...");
					// send the registration request only once, when the hub is running
					if ((!registerRequestSent) && sampManager.isHubRunning()) {
						// start registration
						sampManager.register();
						registerRequestSent = true;
					}
					RegisterTimer registerTimer = new RegisterTimer(sampApplication, tableUrl);
					// start checking again
					registerTimer.schedule(TIME_BETWEEN_TRIES);
				}
			}
		}
	}
	
	/**
	 * Finds the target client in the hub and sends straight away if present. If absent, only
	 * TOPCAT_APP and ALADIN_APP are launched, each by opening its JNLP URL in a new tab, then
	 * polled from a counter of 0; for any other name the dialog just shows the lookup message and
	 * no timer runs.
	 */
	private void startLaunchExternalApplicationProcess(String sampApplication, String tableUrl) {

		// search for external application
		this.addTextToSampInfoWindowTextArea("Looking for " + sampApplication + " in SAMP hub...");

		if (sampManager.getSampClientId(sampApplication) != null) { // will be
																			// null if
																			// not
																			// found
			this.addTextToSampInfoWindowTextArea("" + sampApplication + " found in SAMP hub.");
			startSendUrlProcess(sampApplication, tableUrl);
		} else { // external application not running, launch it for us
			if (sampApplication == TOPCAT_APP) {
				this.addTextToSampInfoWindowTextArea("" + sampApplication + " not found in SAMP hub.");
				this.addTextToSampInfoWindowTextArea("Launching " + sampApplication + " external application...");
				launchTopcat();
				numberOfExternalApplicationLaunchTries = 0;
				// and set it to check for us soon ...

				LaunchExternalApplicationTimer launchExternalApplicationTimer = new LaunchExternalApplicationTimer(
						sampApplication, tableUrl);
				launchExternalApplicationTimer.schedule(TIME_BETWEEN_TRIES);

			} else if (sampApplication == ALADIN_APP) {	
				this.addTextToSampInfoWindowTextArea("" + sampApplication + " not found in SAMP hub.");
				this.addTextToSampInfoWindowTextArea("Launching " + sampApplication + " external application...");
				launchAladin();
				numberOfExternalApplicationLaunchTries = 0;
				// and set it to check for us soon ...

				LaunchExternalApplicationTimer launchExternalApplicationTimer = new LaunchExternalApplicationTimer(
						sampApplication, tableUrl);
				launchExternalApplicationTimer.schedule(TIME_BETWEEN_TRIES);

			}
		}
		
	}

	/**
	 * One launch poll, run by LaunchExternalApplicationTimer. Unlike the registration timeout,
	 * giving up here does not set stopSampActions; the dialog stays open until a Close link is
	 * used.
	 */
	private void checkExternalApplicationLaunched(String sampApplication, String tableUrl) {
		
		if (stopSampActions) {
			this.addTextToSampInfoWindowTextArea("Process stopped.");
			updateConnectionStatusIcon();
		} else {
			if (sampManager.getSampClientId(sampApplication) != null) { // will be
																				// null if
																				// not
																				// found
				this.addTextToSampInfoWindowTextArea("" + sampApplication + " found in SAMP hub.");
				startSendUrlProcess(sampApplication, tableUrl);
			} else {
				if (numberOfExternalApplicationLaunchTries > MAX_NUMBER_OF_EXTERNAL_APPLICATION_LAUNCH_TRIES) {
					// send alert and back out
					this.addTextToSampInfoWindowTextArea(sampApplication + " could not be found in SAMP hub.");
					showMessageDialogBox(sampApplication + " could not be launched. " + "Please check your pop-up blocker preferences. ");
				} else {
					numberOfExternalApplicationLaunchTries++;
					this.addTextToSampInfoWindowTextArea("Waiting for " + sampApplication + " to start...");
					LaunchExternalApplicationTimer launchExternalApplicationTimer = new LaunchExternalApplicationTimer(
							sampApplication, tableUrl);
					launchExternalApplicationTimer.schedule(TIME_BETWEEN_TRIES);
				}
			}
		}
		
	}

	/**
	 * Sends the table URL as both URL and id to the client found for sampApplication. An exception
	 * is logged at debug level and reported in the text area only, leaving the progress dialog
	 * open; success shows a message dialog.
	 */
	private void startSendUrlProcess(String sampApplication, String tableUrl) {
		// send
		this.addTextToSampInfoWindowTextArea("Sending table details to " + sampApplication + "...");
		try {
			sampManager.loadVoTable(tableUrl, tableUrl,
					"NXSA Table", sampManager.getSampClientId(sampApplication));
		} catch (Exception e) {
			this.addTextToSampInfoWindowTextArea("Error while sending table data to ["
					+ sampApplication + "]");
			Log.debug("Exception in SampPanel.startSendUrlProcess", e);
			return;
		}
		this.addTextToSampInfoWindowTextArea("Table details sent.");

		showMessageDialogBox("Table details sucessfully sent.");

	}

	/**
	 * Appends one line, with a newline separator only when the area already holds text, then
	 * scrolls to the bottom so the latest step is visible.
	 */
	private void addTextToSampInfoWindowTextArea(String text) {

		String currentText = sampInfoWindowTextArea.getText();

		if (currentText == null || currentText.equals("")) {
			sampInfoWindowTextArea.setText(text);
		} else {
			sampInfoWindowTextArea.setText(currentText + "\n" + text);
		}
		// scroll to the end
		sampInfoWindowTextArea.getElement().setScrollTop(
				sampInfoWindowTextArea.getElement().getScrollHeight());
		
	}

	/**
	 * Shows a message with a glass overlay. Its Close link also ends the whole workflow: it sets
	 * stopSampActions and hides the progress dialog and the send popup, even after a success
	 * message.
	 */
	private void showMessageDialogBox(String messageText) {

		final DialogBox messageDialogBox = new DialogBox();
		messageDialogBox.setStyleName(style.dialogBox());
		// Create a table to layout the content
		HTML message = new HTML(messageText + "<br/><br/>");
		message.setStyleName(style.dialogBoxText());

		HTML closeDialogText = new HTML("Close");
		closeDialogText.setStyleName(style.dialogBoxCloseText());
		closeDialogText.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				messageDialogBox.hide();
				stopSampActions = true;
				SampPanel.this.sampInfoDialogBox.hide();
				SampPanel.this.sendToApplicationsPopupPanel.hide();

				updateConnectionStatusIcon();

			}
		});

		VerticalPanel dialogContents = new VerticalPanel();
		dialogContents.setStyleName(style.dialogBoxContents());
		dialogContents.setSpacing(3);
		dialogContents.add(message);
		dialogContents.setCellHorizontalAlignment(message,
				HasHorizontalAlignment.ALIGN_CENTER);
		dialogContents.add(closeDialogText);
		dialogContents.setCellHorizontalAlignment(closeDialogText,
				HasHorizontalAlignment.ALIGN_RIGHT);

		messageDialogBox.add(dialogContents);

		messageDialogBox.setGlassEnabled(true);
		messageDialogBox.setAnimationEnabled(true);

		messageDialogBox.center();
		messageDialogBox.show();

	}

	/**
	 * Creates and stores a fresh progress dialog with an empty read-only text area and a loading
	 * image; the earlier dialog and its text area are dropped.
	 */
	private DialogBox createDialogBox() {

		// Create a dialog box
		sampInfoDialogBox = new DialogBox(false);
		sampInfoDialogBox.setStyleName(style.dialogBox());
		sampInfoDialogBox.setGlassEnabled(true);
		sampInfoDialogBox.setAnimationEnabled(true);
		// Reset here so that each new run starts unstopped; timers left from an earlier run also
		// see the flag cleared.
		stopSampActions = false;
		// Create a table to layout the content
		VerticalPanel dialogContents = new VerticalPanel();
		dialogContents.setSpacing(4);
		dialogContents.setStyleName(style.dialogBoxContents());
		sampInfoDialogBox.setWidget(dialogContents);

		HTML details = new HTML("Inter-operability actions ongoing...");
		details.setStyleName(style.dialogBoxText());
		dialogContents.add(details);
		dialogContents.setCellHorizontalAlignment(details,
				HasHorizontalAlignment.ALIGN_LEFT);
		
		
		sampInfoWindowTextArea = new TextArea();
		sampInfoWindowTextArea.setCharacterWidth(40);
		sampInfoWindowTextArea.setVisibleLines(8);
		sampInfoWindowTextArea.setReadOnly(true);
		sampInfoWindowTextArea.getElement().getStyle().setProperty("resize", "none");
		dialogContents.add(sampInfoWindowTextArea);
		dialogContents.setCellHorizontalAlignment(sampInfoWindowTextArea,
				HasHorizontalAlignment.ALIGN_CENTER);

		Image image = new Image(resources.loading());
		dialogContents.add(image);
		dialogContents.setCellHorizontalAlignment(image,
				HasHorizontalAlignment.ALIGN_CENTER);

		HTML closeDialogText = new HTML("Close");
		closeDialogText.setStyleName(style.dialogBoxCloseText());
		closeDialogText.addClickHandler(new ClickHandler() {
			public void onClick(ClickEvent event) {
				// Pending timers check this flag on their next run and stop with "Process
				// stopped.".
				stopSampActions = true;
				SampPanel.this.sampInfoDialogBox.hide();
				SampPanel.this.sendToApplicationsPopupPanel.hide();
				
				updateConnectionStatusIcon();
			}
		});
		dialogContents.add(closeDialogText);
		dialogContents.setCellHorizontalAlignment(closeDialogText,
				HasHorizontalAlignment.ALIGN_RIGHT);

		return sampInfoDialogBox;
		
	}

	public HasClickHandlers getSampHelp() {
		return sampHelp;
	}

	private void doOpenUrlWindow(String url) {
		Window.open(url, "_blank",
				"location=0,status=0,toolbar=0,scrollbars=1,menubar=0");
	}

	private void doOpenUrlTab(String url) {
		Window.open(url, "_blank", "");
	}

	/**
	 * Shows connected or disconnected according to the manager's registration state; with SAMP
	 * disabled the icon is left unchanged.
	 */
	public void updateConnectionStatusIcon() {
		if (!disableSamp) {
			if (sampManager.isApplicationRegistered()) {
				connectionStatus.setResource(resources.connected());
				connectionStatus.setTitle("SAMP connected");
			} else {
				connectionStatus.setResource(resources.disconnected());
				connectionStatus.setTitle("SAMP disconnected");
			}
		}

	}

	/**
	 * Reports false when SAMP is disabled instead of touching the null manager.
	 */
	public boolean isApplicationRegistered() {
		if (disableSamp) {
			// samp is disabled, can safely say that there is no samp registration;
			return false;
		}
		
		return sampManager.isApplicationRegistered();
	}

	/**
	 * One-shot timer carrying the request arguments to the next checkRegistration call; a new
	 * instance is scheduled for each poll.
	 */
	private class RegisterTimer extends Timer {

		private String tableUrl;

		private String sampApplication;

		public RegisterTimer(String inputSampApplication, String inputTableUrl) {
			tableUrl = inputTableUrl;
			sampApplication = inputSampApplication;
		}

		public void run() {
			checkRegistration(sampApplication, tableUrl);

		}

	}

	/**
	 * One-shot timer carrying the request arguments to the next checkExternalApplicationLaunched
	 * call.
	 */
	private class LaunchExternalApplicationTimer extends Timer {

		private String tableUrl;

		private String sampApplication;

		public LaunchExternalApplicationTimer(String inputSampApplication, String inputTableUrl) {
			tableUrl = inputTableUrl;
			sampApplication = inputSampApplication;
		}

		public void run() {
			checkExternalApplicationLaunched(sampApplication, tableUrl);
		}
	}

	/**
	 * Opens the hub's launch URL in a new browser tab; nothing waits for the hub to start.
	 */
	private void launchSampHub() {
		doOpenUrlTab(SAMP_HUB_URL);
	}

	private void launchTopcat() {
		doOpenUrlTab(TOPCAT_JNLP_URL);
	}

	private void launchAladin() {
		doOpenUrlTab(ALADIN_JNLP_URL);
	}

	/**
	 * Exposes the anchor so callers can attach the click handler that starts a send;
	 * getSendToAladin below does the same.
	 */
	public HasClickHandlers getSendToTopcat() {
		return sendToTopcat;
	}
	
	public HasClickHandlers getSendToAladin() {
		return sendToAladin;
	}
	
	// Resource classes
	public interface Style extends CssResource {

		String unclickableIcon();

		String clickableIcon();

		String dialogBox();

		String dialogBoxContents();

		String dialogBoxText();

		String dialogBoxCloseText();

	}

	/**
	 * Images and stylesheet bundled for the panel; style() backs the Style class names used on the
	 * icons and dialogs.
	 */
	public interface Resources extends ClientBundle {

		@Source("info.png")
		ImageResource sampHelp();

		@Source("connected.png")
		ImageResource connected();

		@Source("disconnected.png")
		ImageResource disconnected();

		@Source("loading.gif")
		ImageResource loading();
		
		@Source("send.png")
		@ImageResource.ImageOptions(flipRtl = true)
		ImageResource sendIcon();
		
		@Source("samppanel.css")
		Style style();

	}
	
}
