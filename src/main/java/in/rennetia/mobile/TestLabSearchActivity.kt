/*
 * Lists testing labs and filters them through the search box. onCreate takes the labs from the
 * intent's ARRAYLIST extra, flattens each lab's hospitalnamelist into the shared list held by
 * TestingLabStore, and binds a TestingLabAdapter that it also stores there. The search listener
 * reaches that adapter only through TestingLabStore, so setAdapter in onCreate must run before any
 * query text arrives.
 */
package `in`.rennetia.mobile

import adapter.TestingLabAdapter
import android.content.Context
import android.os.Bundle
import android.view.Menu
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import nc.TestingLab

class TestLabSearchActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_lab_search)
        val toolbar: Toolbar = findViewById(R.id.toolbar)!!
        setSupportActionBar(toolbar)


        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_material)

        toolbar.setNavigationOnClickListener {
            // just to hide keypad.
            val inputManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputManager.hideSoftInputFromWindow(it.windowToken, 0)

            onBackPressed()
        }

        supportActionBar!!.setTitle(getString(R.string.testinglab0))

        val bundle = intent.extras!!
        val arrayList = bundle.getSerializable("ARRAYLIST")
        val testingLabsList = arrayList as MutableList<TestingLab>

        val testingLabStore = TestingLabStore.getHospitalList()
        // Cleared first so the list holds only this intent's labs, not names left from an earlier
        // run.
        testingLabStore.clear()

        val lengthArray1 = testingLabsList.size
        var i = 0

        // Copies names in order, so labs with 3 and 2 names give 5 entries. An
        // IndexOutOfBoundsException only ends the copy for the current lab; any other exception
        // breaks out and keeps what was already copied.
        outerloop@ while (i != lengthArray1) {
            try {
                val lengthArray = testingLabsList[i].hospitalnamelist.size
                var k = 0

                try {
                    while (k != lengthArray) {
                        TestingLabStore.getHospitalList().add(testingLabsList[i].hospitalnamelist[k])
                        k++
                    }
                } catch (exception: IndexOutOfBoundsException) {
                }

                i++
            } catch (ex: Exception) {
                break
            }
        }

        findViewById<RecyclerView>(R.id.testinglablist)!!.setHasFixedSize(false)
        val llm = LinearLayoutManagerWrapper(this, 1, false)
        findViewById<RecyclerView>(R.id.testinglablist)!!.layoutManager = llm
        // The adapter wraps the same store list filled above and is kept in TestingLabStore for
        // the search listener.
        TestingLabStore.setAdapter(TestingLabAdapter(this,TestingLabStore.getHospitalList(),1))
        findViewById<RecyclerView>(R.id.testinglablist)!!.adapter = TestingLabStore.getAdapter()


    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {

        menuInflater.inflate(R.menu.menu_worrier, menu)

        val menuItem = menu.findItem(R.id.menu_search)
        val searchView = menuItem.actionView as SearchView
        (menuItem).expandActionView()

        searchView.queryHint = getString(R.string.search_hint1)
        // The keyboard shows a done action instead of a search action.
        searchView.imeOptions = EditorInfo.IME_ACTION_DONE

        searchView.setOnQueryTextListener(SearchQueryListener())

        return true
    }

    /**
     * Not inner, so it holds no activity reference and filters whatever adapter TestingLabStore
     * holds at the time.
     */
    internal class SearchQueryListener : SearchView.OnQueryTextListener {

        override fun onQueryTextChange(newText: String): Boolean {
            // Filtering runs through the adapter's Filter on every keystroke; returning false
            // leaves SearchView its default handling.
            TestingLabStore.getAdapter().filter.filter(newText)
            return false
        }

        override fun onQueryTextSubmit(query: String): Boolean {

            // Submit does nothing extra because the list already follows each change.
            return false
        }
    }

}
