/*
 * Tests the lab list screen against the server that the rule prepares for the test. The grid first
 * loads seven labs. The test then types two queries into the search field and fires the keyboard's
 * search action for each. The first query must reach the /labbyname route as the name parameter
 * and narrow the grid to one lab. The second must empty the grid and show a no-results text.
 */
package galrorio.com.gateofdoctors.lab_new;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import galrorio.com.gateofdoctors.Host;
import galrorio.com.gateofdoctors.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LabListTest {
    @Rule
    public final TestRule server = Host.freshServer();

    @Test
    public void listsTheLabsAndTheSearchKeyFindsOneByNameOrSaysNoResult() {
        LabList labs = Host.launch(LabList.class);
        GridView grid = labs.findViewById(R.id.lv_lab);
        assertTrue(Host.until(() -> grid.getVisibility() == View.VISIBLE && grid.getCount() == 7, 10000));
        List<String> texts = Host.visibleTexts(grid);
        assertTrue(texts.toString(), texts.contains("Modern Lab") && texts.contains("Egypt Cairo"));

        EditText search = labs.findViewById(R.id.labs_acet_search);
        search.setText("zayed");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertTrue(Host.until(() -> grid.getCount() == 1, 10000));
        assertEquals("zayed", Host.server.received("/labbyname").get(0).get("name"));
        assertTrue(Host.visibleTexts(grid).contains("Zayed Lab"));

        search.setText("nothing like it");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // The message is looked for in the whole window's decor view, because the grid has no rows
        // left to show it.
        assertTrue(Host.until(() -> Host.visibleTexts(labs.getWindow().getDecorView()).contains("No results found"), 10000));
        assertEquals(0, grid.getCount());
    }
}
