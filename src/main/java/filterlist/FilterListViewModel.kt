package filterlist

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.galratra.android.selrator.model.ListItem

/** The searchable item list of the filter list screen: the items, and those the query matches. */
class FilterListViewModel : ViewModel() {

    private var items: List<ListItem> = emptyList()

    private val _filteredItems = MutableLiveData<List<ListItem>>()
    val filteredItems: LiveData<List<ListItem>>
        get() = _filteredItems

    fun setItems(items: List<ListItem>) {
        this.items = items
        _filteredItems.value = items
    }

    fun search(query: String) {
        _filteredItems.value = items.filter {
            it.shortName.contains(query, ignoreCase = true) || it.codeValue.contains(query, ignoreCase = true)
        }
    }
}
