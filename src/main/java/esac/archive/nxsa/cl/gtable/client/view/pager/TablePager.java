package esac.archive.nxsa.cl.gtable.client.view.pager;

import com.google.gwt.core.client.GWT;
import com.google.gwt.dom.client.NativeEvent;
import com.google.gwt.event.dom.client.ClickEvent;
import com.google.gwt.event.dom.client.ClickHandler;
import com.google.gwt.event.dom.client.KeyCodes;
import com.google.gwt.event.dom.client.KeyPressEvent;
import com.google.gwt.event.dom.client.KeyPressHandler;
import com.google.gwt.i18n.client.NumberFormat;
import com.google.gwt.resources.client.ClientBundle;
import com.google.gwt.resources.client.CssResource;
import com.google.gwt.resources.client.ImageResource;
import com.google.gwt.user.cellview.client.AbstractPager;
import com.google.gwt.user.client.Event;
import com.google.gwt.user.client.ui.HTML;
import com.google.gwt.user.client.ui.HorizontalPanel;
import com.google.gwt.user.client.ui.Image;
import com.google.gwt.user.client.ui.ListBox;
import com.google.gwt.user.client.ui.TextBox;
import com.google.gwt.view.client.HasRows;
import com.google.gwt.view.client.Range;

/**
 * Pager for cell table
 */
public class TablePager extends AbstractPager {
  /**
   * A push button that displays an image and can be disabled.
   */
  private static class ImageButton extends Image {

    /**
     * Whether this button is disabled.
     */
    private boolean disabled;

    /**
     * The resource used when the button is enabled.
     */
    private final ImageResource resEnabled;

    /**
     * The resource used when the button is disabled.
     */
    private final ImageResource resDisabled;

    /**
     * The style used when disabled.
     */
    private final String styleDisabled;

    /**
     * Construct an image button.
     *
     * @param resEnabled the image resource used when the button is enabled
     * @param resDiabled the disabled version of the image resource
     * @param disabledStyle the disabled button style
     */
    public ImageButton(ImageResource resEnabled,
        ImageResource resDiabled, String disabledStyle) {
      super(resEnabled);
      this.resEnabled = resEnabled;
      this.resDisabled = resDiabled;
      this.styleDisabled = disabledStyle;
    }

    /**
     * Check whether or not the button is disabled.
     *
     * @return true if disabled, false if not
     */
    public boolean isDisabled() {
      return disabled;
    }

    @Override
    public void onBrowserEvent(Event event) {
      // While the button is disabled, all browser events are swallowed, including clicks.
      if (disabled) {
        return;
      }
      super.onBrowserEvent(event);
    }

    /**
     * Set whether this button is disabled.
     *
     * @param isDisabled true to disable, false to enable
     */
    public void setDisabled(boolean isDisabled) {
      // Setting the same state twice is a no-op, so the disabled class is added or removed only
      // once.
      if (disabled == isDisabled) {
        return;
      }
      this.disabled = isDisabled;
      if (disabled) {
        setResource(resDisabled);
        // The disabled class goes on the enclosing element, so the button must already be inside a
        // panel when this runs.
        getElement().getParentElement().addClassName(styleDisabled);
      } else {
        setResource(resEnabled);
        getElement().getParentElement().removeClassName(styleDisabled);
      }
    }
  }

  /**
   * The css styles used by the pager.
   */
  public static interface Style extends CssResource {

    /**
     * Applied to each button.
     *
     * @return the button style
     */
    String button();

    /**
     * Applied to disabled buttons.
     *
     * @return the disabled button style
     */
    String disabledButton();

    /**
     * Applied to each label.
     *
     * @return the label style
     */
    String pagerLabel();

    /**
     * Applied to the TextBox containing the page number.
     *
     * @return the page TextBox style
     */
    String pageTextBox();

    /**
     * Applied to the main panel.
     *
     * @return the main panel style
     */
    String pagerMainPanel();

  }

  /**
   * The resources for the pager.
   */
  public interface Resources extends ClientBundle {

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * first page button.
     */
    @Source("first.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource firstPage();

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * disabled first page button.
     */
    @Source("first-disabled.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource firstPageDisabled();

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * last page button.
     */
    @Source("last.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource lastPage();

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * disabled last page button.
     */
    @Source("last-disabled.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource lastPageDisabled();

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * next page button.
     */
    @Source("next.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource nextPage();

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * disabled next page button.
     */
    @Source("next-disabled.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource nextPageDisabled();

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * previous page button.
     */
    @Source("previous.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource previousPage();

    /**
     * An {@link com.google.gwt.resources.client.ImageResource} used for the
     * disabled previous page button.
     */
    @Source("previous-disabled.png")
    @ImageResource.ImageOptions(flipRtl = true)
    ImageResource previousPageDisabled();

    /**
     * The styles used in this widget.
     */
    @Source("pager.css")
    Style pagerStyle();

  }

  /**
   * Static instance of {@link Resources} so that they aren't recreated
   * every time a {@link TablePager} is created.
   */
  private static Resources DEFAULT_RESOURCES;

  /**
   * Get the default {@link Resources} that are used for the pager images if
   * no resources are specified.
   */
  private static Resources getDefaultResources() {
    // One bundle is created lazily and shared by every pager built with the no-argument
    // constructor.
    if (DEFAULT_RESOURCES == null) {
      DEFAULT_RESOURCES = GWT.create(Resources.class);
    }
    return DEFAULT_RESOURCES;
  }

  /**
   * The 15-rows page size.
   */
  public static final int PAGESIZE_15 = 15;

  /**
   * The 25-rows page size.
   */
  public static final int PAGESIZE_25 = 25;

  /**
   * The 50-rows page size.
   */
  public static final int PAGESIZE_50 = 50;

  /**
   * The 100-rows page size.
   */
  public static final int PAGESIZE_DEFAULT = 100;
  
  /**
   * The 200-rows page size.
   */
  public static final int PAGESIZE_200 = 200;

  /**
   * The 500-rows page size.
   */
  public static final int PAGESIZE_500 = 500;

  /**
   * A widget used to go to the first page.
   */
  private final ImageButton firstPage;

  /**
   * A widget used to go to the last page.
   */
  private final ImageButton lastPage;

  /**
   * A widget used to go to the next page.
   */
  private final ImageButton nextPage;

  /**
   * A widget used to go to the previous page.
   */
  private final ImageButton prevPage;

  /**
   * A widget that displays the details of the page, such as "Displaying 1-25 of 100".
   */
  private final HTML detailsLabel = new HTML();

  /**
   * A widget that contains the current page.
   */
  private final TextBox currentPageTextBox;
  
  /**
   * A widget that displays the total number of pages.
   */
  private final HTML numOfPagesLabel = new HTML();
  
  /**
   * The {@link Style} used in this widget.
   */
  private final Style style;

  /**
   * The {@link Resources} used in this widget.
   */
  private final Resources resources;

  
  private ListBox pageSizeListBox;

  /**
   * Constructor.
   */
  public TablePager() {
    this(getDefaultResources());
  }

  /**
   * Construct a new {@link TablePager} with the specified
   * {@link Resources}.
   * 
   * @param resources the resources to use for the pager
   */
  public TablePager(
      Resources resources) {
    this.resources = resources;
   this.style = resources.pagerStyle();
    style.ensureInjected();
    // Create the buttons.
    
    pageSizeListBox = new ListBox();
    pageSizeListBox.addItem(String.valueOf(PAGESIZE_15));
    pageSizeListBox.addItem(String.valueOf(PAGESIZE_25));
    pageSizeListBox.addItem(String.valueOf(PAGESIZE_50));
    pageSizeListBox.addItem(String.valueOf(PAGESIZE_DEFAULT));
    pageSizeListBox.addItem(String.valueOf(PAGESIZE_200));
    pageSizeListBox.addItem(String.valueOf(PAGESIZE_500));
    // Index 3 is PAGESIZE_DEFAULT (100), the page size the grid is created with. If items are
    // added or reordered, this index has to change with them.
    pageSizeListBox.setSelectedIndex(3);
    
    final String disabledStyle = style.disabledButton();
    firstPage = new ImageButton(resources.firstPage(),
        resources.firstPageDisabled(), disabledStyle);
    firstPage.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        firstPage();
      }
    });
    
    nextPage = new ImageButton(resources.nextPage(),
        resources.nextPageDisabled(), disabledStyle);
    nextPage.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        // This moves forward by exactly one page from the current one.
        setPage(getPage() + 1);
      }
    });
    prevPage = new ImageButton(resources.previousPage(),
        resources.previousPageDisabled(), disabledStyle);
    prevPage.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        previousPage();
      }
    });

    lastPage = new ImageButton(resources.lastPage(),
        resources.lastPageDisabled(), disabledStyle);
    lastPage.addClickHandler(new ClickHandler() {
      @Override
      public void onClick(ClickEvent event) {
        lastPage();
      }
    });
    
    currentPageTextBox = new TextBox();
    currentPageTextBox.setSize("40px", "12px");
    currentPageTextBox.addKeyPressHandler(new KeyPressHandler() {

		@Override
		public void onKeyPress(KeyPressEvent event) {
			NativeEvent nativeEvent = event.getNativeEvent();
			int keyCode = nativeEvent.getKeyCode();
			
			// Editing and arrow keys return at once and skip the digit check below. Enter falls
			// through to the check, and since its char code is not a digit the key is then
			// cancelled.
			switch(keyCode){
				case KeyCodes.KEY_BACKSPACE:
				case KeyCodes.KEY_DELETE:
				case KeyCodes.KEY_LEFT:
				case KeyCodes.KEY_RIGHT:
				case KeyCodes.KEY_UP:
				case KeyCodes.KEY_DOWN:
					return;
				case KeyCodes.KEY_ENTER:
					// Whenever the user presses enter, the page is changed
					if (currentPageTextBox.getText().length() > 0) {
						int page = Integer.valueOf(currentPageTextBox.getText());
						setPage(page - 1);
					}
				default:
					break;
			}
			
				
			if(! Character.isDigit(event.getCharCode()) ){
					((TextBox) event.getSource()).cancelKey();
			}else{
				//Check if the new page is over maxPages
				String pageString = currentPageTextBox.getText()+String.valueOf(event.getCharCode());
				int page = Integer.valueOf(pageString);
				if(page > getPageCount()){
					((TextBox) event.getSource()).cancelKey();
				}
				
			}
	
			
		}

	});
    
    HorizontalPanel layout =  new HorizontalPanel();
    layout.setStyleName(style.pagerMainPanel());
    layout.setWidth("100%");
    initWidget(layout);
    
    HorizontalPanel pageSizeLayout = new HorizontalPanel();
    pageSizeLayout.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
    HTML pageSizeLabel = new HTML();
    pageSizeLabel.setText("Page size:");
    pageSizeLayout.add(pageSizeLabel);
    pageSizeLayout.add(pageSizeListBox);
    
    
    HorizontalPanel buttonsLayout = new HorizontalPanel();
    buttonsLayout.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
    buttonsLayout.add(firstPage);
    buttonsLayout.add(prevPage);
    buttonsLayout.add(currentPageTextBox);
    buttonsLayout.add(numOfPagesLabel);
    buttonsLayout.add(nextPage);
    buttonsLayout.add(lastPage);
    buttonsLayout.add(pageSizeLayout);
    
    HorizontalPanel detailsLayout = new HorizontalPanel();
    detailsLayout.setVerticalAlignment(HorizontalPanel.ALIGN_MIDDLE);
    detailsLayout.add(detailsLabel);
    
    // A HorizontalPanel alignment applies only to cells added after it is set. The buttons
    // therefore sit on the left and the details on the right.
    layout.setHorizontalAlignment(HorizontalPanel.ALIGN_LEFT);
    layout.add(buttonsLayout);
    
    layout.setHorizontalAlignment(HorizontalPanel.ALIGN_RIGHT);
    layout.add(detailsLayout);
    // The style classes go on the table cell that wraps each widget in the HorizontalPanel, not on
    // the widget itself. For that reason they can only be added after the widgets have been added
    // to their panels.
    pageSizeLabel.getElement().getParentElement().addClassName(style.pagerLabel());
    firstPage.getElement().getParentElement().addClassName(style.button());
    prevPage.getElement().getParentElement().addClassName(style.button());
    currentPageTextBox.getElement().getParentElement().addClassName(style.pageTextBox());
    numOfPagesLabel.getElement().getParentElement().addClassName(style.pagerLabel());
    nextPage.getElement().getParentElement().addClassName(style.button());
    lastPage.getElement().getParentElement().addClassName(style.button());
    detailsLabel.getElement().getParentElement().addClassName(style.pagerLabel());

    // This has to come after the layout is built. setDisabled styles the parent cell of each
    // button, and that cell only exists once the button sits in a panel. With a null display,
    // every navigation button starts disabled.
    setDisplay(null);
  }

  
  @Override
  public void setDisplay(HasRows display) {
    boolean disableButtons = (display == null);
    setNextPageButtonsDisabled(disableButtons);
    setPrevPageButtonsDisabled(disableButtons);
    super.setDisplay(display);
  }

  @Override
  protected void onRangeOrRowCountChanged() {
    HasRows display = getDisplay();
    detailsLabel.setText(createDetailsLabelText());
    currentPageTextBox.setText(createPageTextBoxText());
    numOfPagesLabel.setText(createNumOfPagesText());
    setPrevPageButtonsDisabled(!hasPreviousPage());
    // The next and last buttons are only recomputed when the range is limited or the row count is
    // not exact. Otherwise they keep their previous state.
    if (isRangeLimited() || !display.isRowCountExact()) {
      setNextPageButtonsDisabled(!hasNextPage());
    }
    // The page box can be edited only when there is more than one page.
    currentPageTextBox.setEnabled(hasNextPage() || hasPreviousPage());
    // With no rows at all, the next buttons and the page box are always disabled, whatever was
    // decided above.
    if(display.getRowCount()==0){
    	setNextPageButtonsDisabled(true);
        currentPageTextBox.setEnabled(false);
    }
  }

  public ListBox getPageSizeListBox() {
	return pageSizeListBox;
}  

public void startLoading() {
	// Setting an exact count of zero makes the pager refresh, which disables the next buttons and
	// the page box. The labels are cleared after that refresh, which would otherwise have filled
	// them again.
	getDisplay().setRowCount(0, true);
	numOfPagesLabel.setHTML("");
	detailsLabel.setHTML("");
}
  
  /**
   * Create the text for the details label.
   *
   * @return String with the displayed row range and the total number of rows
   *
   * @throws NullPointerException if getDisplay() is null
   */
  protected String createDetailsLabelText() {
    // The pattern has no grouping separator, so 1500 is printed as "1500".
    NumberFormat formatter = NumberFormat.getFormat("#.###");
    HasRows display = getDisplay();
    Range range = display.getVisibleRange();
    // The text is counted from 1 and the end is capped at the row count. For start 0, length 25
    // and 10 rows this gives "1-10". With 0 rows, the end is raised to the start, giving
    // "Displaying 1-1 of 0".
    int pageStart = range.getStart() + 1;
    int dataSize = display.getRowCount();
    int endIndex = Math.min(dataSize, pageStart + range.getLength() - 1);
    endIndex = Math.max(pageStart, endIndex);
    boolean exact = display.isRowCountExact();

    return "Displaying "+formatter.format(pageStart) + "-"
    + formatter.format(endIndex) 
    +(exact?" of ":" of over ")
    + formatter.format(dataSize);
  }
  /**
   * Create the text for the totalPages indicator. 
   * @return  String with the total number of pages, eg. " of 15"
   * 
   * @throws NullPointerException if getDisplay() is null 
   */
  protected String createNumOfPagesText(){
	  return " of " + getPageCount();
  }
  /**
   * Creates the text for the current page.
   * @return  String with the current page, calculated by getStart() on the range
   * 
   * @throws NullPointerException if getDisplay() is null 
   */
  protected String createPageTextBoxText(){
	  HasRows display = getDisplay();
	  Range range = display.getVisibleRange();
	  // The page is counted from 1 and derived from the range. For start 50 and length 25 this
	  // gives ceil(1 + 2.0) = 3.
	  int currentPage = (int) Math.ceil(1+(double)range.getStart()/range.getLength()); 
	  return String.valueOf(currentPage);
  }
  /**
   * Returns true if the next button is disabled.
   */
  boolean isNextButtonDisabled() {
    return nextPage.isDisabled();
  }

  /**
   * Returns true if the previous button is disabled.
   */
  boolean isPreviousButtonDisabled() {
    return prevPage.isDisabled();
  }

  /**
   * Set whether the next buttons are disabled.
   */
  private void setNextPageButtonsDisabled(boolean disabled) {
    nextPage.setDisabled(disabled);
    if (lastPage != null) {
      lastPage.setDisabled(disabled);
    }
  }

  /**
   * Set whether the previous buttons are disabled.
   */
  private void setPrevPageButtonsDisabled(boolean disabled) {
    firstPage.setDisabled(disabled);
    prevPage.setDisabled(disabled);
  }
}
