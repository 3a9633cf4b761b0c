/*
 * Shows the arguments stored for one subject, passed in the fragment arguments under "subject",
 * and lets the user open, add, search, share or delete them. Names are loaded from
 * FlashcardDatabase into the subjects list, and refreshList wraps that list in an ArrayAdapter
 * with a subject-specific row layout. The listener classes reach back into the package-private
 * fields here to update the list. A two-step showcase, first on the add button and then on the
 * list, is tracked through AppPreferences, and the item, context-menu and add listeners are only
 * registered once that sequence ends or is skipped.
 */
package info.mirator.letmefocusit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.dq;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnykov.fab.FloatingActionButton;

import java.util.ArrayList;

/**
 * a(String) filters the list for search, while a_, b and c are this fragment's handlers for the
 * showcase steps it builds.
 */
public final class SubjectSelectionFragment extends Fragment implements dq, com.a.a.a.h {

    /**
     * Holds the argument names for the current subject. refreshList hands this list object to the
     * ArrayAdapter, and the creation listeners replace the field with a fresh query result.
     */
    ArrayList subjects = new ArrayList<>();
    /**
     * This stays null until refreshList first runs. The creation listeners test it to choose
     * between building the list and refilling it.
     */
    ArrayAdapter adapter = null;
    FlashcardDatabase subjectStore;
    ListView subjectList;
    TextView emptyText;
    private View rootView;
    Subject subject;
    private FloatingActionButton fab;
    AppPreferences preferences;
    /**
     * Set once the list showcase has been built in this instance. a_ uses it to tell whether the
     * step that just closed was the list showcase or the add-button showcase.
     */
    private boolean showCaseShown = false;

    public SubjectSelectionFragment() {
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferences = new AppPreferences(getActivity());
        // The fragment must be created with an arguments bundle that holds a Subject under
        // "subject".
        this.subject = (Subject) this.getArguments().getSerializable("subject");
        this.subjectStore = new FlashcardDatabase(this.getActivity());

        ThemeUtils.applyActionBarTheme(subject, ((android.support.v7.a.s) getActivity()).a().a
                (), getActivity());
    }

    @Override
    public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

        // The menu is only inflated for arguments that are not built in. For example, a long press
        // on a default argument shows no menu. info.position indexes the adapter, so it follows
        // any active search filter.
        if (!FlashcardDatabase.isDefaultArgument((String) adapter.getItem(info.position))) {
            if (v.getId() == R.id.subject_list)
                this.getActivity().getMenuInflater().inflate(R.menu.subjects_selection, menu);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        this.rootView = inflater.inflate(R.layout.fragment_subject_selection, container, false);
        this.setHasOptionsMenu(true);

        // The names are loaded before the views, so the size check below can pick between the list
        // and the empty text.
        this.subjects.addAll(subjectStore.getArguments(this.subject));


        this.subjectList = (ListView) rootView.findViewById(R.id.subject_list);
        this.emptyText = (TextView) rootView.findViewById(R.id.noContentText);

        this.fab = (FloatingActionButton) rootView.findViewById(R.id.fab);

        // Attach the FAB to the scrolling of the list
        com.melnykov.fab.d scrollDetector = new com.melnykov.fab.d(fab, (byte) 0);
        com.melnykov.fab.d.a(scrollDetector);
        scrollDetector.c = null;
        scrollDetector.a = subjectList;
        scrollDetector.b = fab.a_3;
        subjectList.setOnScrollListener(scrollDetector);
        ThemeUtils.applyFabColors(subject, this.fab, this.getActivity());

        // With no arguments, the adapter is not built and stays null. The first argument the user
        // creates then goes through refreshList.
        if (subjects.size() == 0) {
            this.subjectList.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
        } else
            refreshList();

        // The "subjectShowCaseHadBeenShown" key is only written by b() after the list showcase,
        // and once it is true both showcases are skipped. Otherwise, a set isSubjectShowCaseShown
        // flag means the add-button step is already done, so only the list step remains. A clear
        // flag starts with the add-button showcase.
        if (!preferences.prefs.getBoolean("subjectShowCaseHadBeenShown", false)) {
            if (preferences.isSubjectShowCaseShown()) {
                if (this.subjectList.getVisibility() == View.VISIBLE) {
                    showSubjectShowcase();
                } else {
                    // An empty, hidden list has nothing to point the showcase at, so the listeners
                    // are enabled now. The list showcase then follows the first created argument.
                    registerListeners();
                }
            } else {
                RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                // The margins are 12 density-independent pixels converted to pixels, with the
                // navigation bar height added to the bottom. For example, at density 2.0 the
                // margin is 24 pixels, and the bottom margin is 24 plus the bar height.
                float densityMultiplier = getResources().getDisplayMetrics().density;
                int margin = (int) (12 * densityMultiplier);
                lps.setMargins(margin, margin, margin, margin + ThemeUtils.getNavigationBarHeight(getActivity()));

                com.a.a.a.a.c target = new com.a.a.a.a.c(this.fab);
                new com.a.a.a.y(getActivity())
                        .a(target)
                        .a(getString(R.string.showcase_subject_FAB_title))
                        .b(getString(R.string.showcase_subject_FAB_text))
                        .a(ThemeUtils.getSubjectThemeResId(subject))
                        .a(this)
                        .a()
                        .setButtonPosition(lps);
            }
        } else {
            registerListeners();
        }

        return rootView;
    }

    /**
     * Makes the list visible, hides the empty text and builds a new adapter over subjects,
     * choosing the row layout by subject. For example, Physics uses list_physics. Main and Credits
     * have no layout here and throw. Every call replaces the adapter, so any search filter on the
     * old adapter is dropped.
     */
    final void refreshList() {
        this.subjectList.setVisibility(View.VISIBLE);
        this.emptyText.setVisibility(View.GONE);

        switch (subject) {
            case Maths:
                adapter = new ArrayAdapter<>(this.getActivity(), R.layout.list_maths, R.id.itemname, subjects);
                break;
            case English:
                adapter = new ArrayAdapter<>(this.getActivity(), R.layout.list_english, R.id.itemname, subjects);
                break;
            case Physics:
                adapter = new ArrayAdapter<>(this.getActivity(), R.layout.list_physics, R.id.itemname, subjects);
                break;
            case History:
                adapter = new ArrayAdapter<>(this.getActivity(), R.layout.list_history, R.id.itemname, subjects);
                break;
            case Custom:
                adapter = new ArrayAdapter<>(this.getActivity(), R.layout.list_custom, R.id.itemname, subjects);
                break;
            default:
                throw new RuntimeException("Incorrect subject value!");
        }

        this.subjectList.setAdapter(this.adapter);
    }

    /**
     * Places the button the same way as the add-button showcase, but targets the showCaseTarget
     * view. It then marks showCaseShown, so the next a_ call treats the sequence as finished.
     */
    final void showSubjectShowcase() {
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        lps.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lps.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        float densityMultiplier = getResources().getDisplayMetrics().density;
        int margin = (int) (12 * densityMultiplier);
        lps.setMargins(margin, margin, margin, margin + ThemeUtils.getNavigationBarHeight(getActivity()));

        com.a.a.a.a.c target = new com.a.a.a.a.c(rootView.findViewById(R.id.showCaseTarget));
        new com.a.a.a.y(getActivity())
                .a(target)
                .a(getString(R.string.showcase_subject_list_title))
                .b(getString(R.string.showcase_subject_list_text))
                .a(ThemeUtils.getSubjectThemeResId(subject))
                .a(this)
                .a()
                .setButtonPosition(lps);

        showCaseShown = true;
    }

    /**
     * This is only reached when no further showcase step follows, so tapping, long-pressing and
     * adding stay inactive while a showcase is pending.
     */
    private void registerListeners() {
        this.subjectList.setOnItemClickListener(new SubjectItemClickListener(this));
        this.registerForContextMenu(this.subjectList);
        this.fab.setOnClickListener(new NewSubjectDialogListener(this));
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch, and the search item appears only while the list is
        // visible. That is why the creation listeners invalidate the menu after the first argument
        // appears.
        menu.clear();

        if (this.subjectList.getVisibility() == View.VISIBLE) {
            inflater.inflate(R.menu.subjects, menu);

            MenuItem searchItem = menu.findItem(R.id.action_search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            // Query text changes reach a(String) on this fragment, which filters the adapter.
            searchView.setOnQueryTextListener(this);
            searchView.setSubmitButtonEnabled(false);
            EditText searchTextView = (EditText) searchView.findViewById(R.id.search_src_text);
            searchTextView.setHintTextColor(ContextCompat.getColor(this.getActivity(), R.color.lightgray));
        }
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // The soft keyboard, which may be open from the search field, is hidden before
                // going back.
                InputMethodManager imm = (InputMethodManager) this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(this.rootView.getWindowToken(), 0);
                this.getActivity().onBackPressed();
                return true;
            case R.id.action_search:
                item.expandActionView();
                return false;
            default:
                return false;
        }
    }

    @Override
    public final boolean onContextItemSelected(MenuItem menuItem) {
        // The card count is read once before branching, because both the send and the delete
        // branches use it.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuItem.getMenuInfo();
        android.support.v7.a.r builder;
        String itemSelected;
        int flashcardNumber;
        final String subjectArgument = this.subjectList.getItemAtPosition
                (info.position).toString();
        flashcardNumber = this.subjectStore.getFlashcards
                (this.subject, subjectArgument).getStringArrayList
                ("flashcards").size();

        switch (menuItem.getItemId()) {
            case R.id.action_send:
                // Sharing needs at least one card. The flashcards and answers go to ShareActivity
                // as parallel lists, together with the argument name and the subject.
                if (flashcardNumber > 0) {
                    Intent sendIntent = new Intent(this.getActivity(), ShareActivity.class);
                    ArrayList<String> flashcards = this.subjectStore.getFlashcards(this.subject, subjectArgument)
                            .getStringArrayList("flashcards");

                    ArrayList<String> answers = this.subjectStore.getFlashcards(this.subject, subjectArgument)
                            .getStringArrayList("answers");

                    sendIntent.putExtra("flashcards", flashcards);
                    sendIntent.putExtra("answers", answers);
                    sendIntent.putExtra("argument", subjectArgument);
                    sendIntent.putExtra("subject", this.subject);
                    this.startActivity(sendIntent);
                    return true;
                } else {
                    builder = new android.support.v7.a.r(this.getActivity());
                    builder.b(this.getString(R.string.dialog_no_flashcards))
                            .b(R.string.go_back, new DismissListener(this)).c();
                    return false;
                }
            case R.id.action_delete:
                itemSelected = this.subjectList.getItemAtPosition(info.position).toString();

                // The built-in check is repeated here, even though the menu is only inflated for
                // other arguments.
                if (!FlashcardDatabase.isDefaultArgument(itemSelected)) {
                    String deleteMessage = "Sicuro di voler eliminare l'argomento?";
                    // A warning that names the existing flashcards replaces the plain question
                    // when the argument is not empty.
                    if (flashcardNumber > 0)
                        deleteMessage = "Questo argomento contiene delle flashcard, sei sicuro di volerlo eliminare?";

                    new android.support.v7.a.r(this.getActivity()).a
                            ("Elimina \"" + itemSelected + "\"").b(deleteMessage)
                            .a("Sì", new DeleteSubjectListener
                                    (this, itemSelected, flashcardNumber)).b("No",
                                    new DeleteCancelListener(this)).c();
                    return true;
                } else {
                    builder = new android.support.v7.a.r(this.getActivity());
                    builder.b("Non puoi rimuovere gli argomenti integrati!")
                            .b(R.string.go_back, new GoBackDialogListener(this)).c();
                    return false;
                }

            default:
                // Any other context item is passed to the options-item handling.
                return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public final boolean a(String searchText) {
        this.adapter.getFilter().filter(searchText);
        return true;
    }

    @Override
    public final void a_() {
        // When the list showcase has been shown, the flag is cleared and the listeners are
        // registered. Otherwise the add-button step has just ended, so the flag is set and the
        // list showcase follows if the list is visible. For example, on a first launch with
        // arguments, the add-button showcase leads here to the list showcase, and the next call
        // clears the flag and enables the listeners.
        if (showCaseShown)
            preferences.setSubjectShowCaseShown(false);
        else {
            preferences.setSubjectShowCaseShown(true);
            if (this.subjectList.getVisibility() == View.VISIBLE) {
                showSubjectShowcase();
                return;
            }
        }

        registerListeners();
    }

    @Override
    public final void b() {

        // The key is only stored after the list showcase, so a later onCreateView skips both
        // showcases and registers the listeners straight away.
        if (showCaseShown) {
            preferences.prefs.edit().putBoolean("subjectShowCaseHadBeenShown", true).apply();
        }

    }

    @Override
    public final void c() {
    }
}
