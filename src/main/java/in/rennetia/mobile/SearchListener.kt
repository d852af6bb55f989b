/*
 * Passes each search text change to PlayerHolder.adapter's filter when it is set; returning false
 * keeps the SearchView's default handling.
 */
package `in`.rennetia.mobile

import androidx.appcompat.widget.SearchView

class SearchListener : SearchView.OnQueryTextListener{
    override fun onQueryTextSubmit(query: String): Boolean {
        return false
    }

    override fun onQueryTextChange(newText: String): Boolean {
        if (PlayerHolder.adapter!=null){
            PlayerHolder.adapter!!.filter.filter(newText)
        }
        return false
    }
}
