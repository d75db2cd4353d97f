/*
 * Shows a two-row category picker built from a category/sub-category JSON response that is cached
 * in shared preferences, not fetched here. onCreate sets up a horizontal list for categories and a
 * two-column grid for sub-categories. It then passes the cached response and the category id from
 * the launching intent to categorysubcategory, which parses both arrays into the model lists and
 * attaches adapters. Tapping a category calls subcategory, which rebuilds the grid adapter over
 * the same full sub-category list with the tapped id. Both views must be set up before parsing,
 * because the parse assigns their adapters.
 */
package com.Ixsafen.dreamstarmaster

import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.Ixsafen.bitcoin.Utitly.Progressbar
import com.Ixsafen.dreamstarmaster.Adapter.Category1Adapter
import com.Ixsafen.dreamstarmaster.Adapter.SubCategoryAdapter
import com.Ixsafen.dreamstarmaster.Model.CategoryModel
import com.Ixsafen.dreamstarmaster.Model.SubCategoryModel
import com.google.android.material.snackbar.Snackbar

import org.json.JSONObject

class SelectCategory : AppCompatActivity() {
    lateinit var gridLayoutManager: GridLayoutManager
    lateinit var recyclerview: RecyclerView
    lateinit var rvcategory: RecyclerView
    lateinit var pDialog: ProgressDialog
    lateinit var rvsubcategory: RecyclerView
    lateinit var mainrelay: LinearLayout

    var userid: String? = ""
    var categoryresponse: String? = ""
    var category_id: String? = null
    /**
     * Both lists are only appended to and never cleared, so they are filled once per activity
     * instance; a second call to categorysubcategory would add every entry again.
     */
    val categorymodel = ArrayList<CategoryModel>()
    val subcategorymodel = ArrayList<SubCategoryModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_select_category)
        mainrelay = findViewById(R.id.mainrelay)
        recyclerview = findViewById(R.id.recyclerview)

        recyclerview.setHasFixedSize(true)
        recyclerview.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        val sp = getSharedPreferences("MyPrf", Context.MODE_PRIVATE)
        userid = sp.getString("user_id", null)
        categoryresponse = sp.getString("categoryresponse", null)
        category_id = intent.getStringExtra("category_id")
        // The dialog is created and dismissed right away; this screen makes no network call, so it
        // is never shown here.
        pDialog = Progressbar.progressDialog(this@SelectCategory)
        pDialog.dismiss()

        rvsubcategory = findViewById(R.id.recyclerview2)
        rvsubcategory.setHasFixedSize(true)
        rvsubcategory.layoutManager = GridLayoutManager(this@SelectCategory, 2)
        // Both values are forced non-null, so a missing cached response or a missing "category_id"
        // extra throws here before anything is displayed.
        categorysubcategory(categoryresponse!!, category_id!!)
    }

    /**
     * "status" is read as a string, so a JSON boolean true also matches "true"; any other value
     * shows the response's "msg" in a Snackbar instead.
     */
    fun categorysubcategory(res: String, category_id: String) {
        val jsonObject = JSONObject(res)
        val status = jsonObject.getString("status")
        if (status == "true") {
            pDialog.dismiss()
            val jsonObject1 = jsonObject.getJSONArray("category")
            val size1 = jsonObject1.length()
            // Entries keep the array order, e.g. a three-element "category" array yields three
            // models at indices 0..2; a missing key in any element throws JSONException.
            for (i in 0 until size1) {
                val jsonObject2 = jsonObject1.getJSONObject(i)
                categorymodel.add(CategoryModel(jsonObject2.getString("category_id"), jsonObject2.getString("category_name"), jsonObject2.getString("category_icon")))
            }
            // The adapter receives the launching category_id as its starting category.
            val adapter = Category1Adapter(this, categorymodel, category_id)
            recyclerview.adapter = adapter
            adapter.setItemClickListener(object : Category1Adapter.ItemClickListener
            {

                override fun onItemClick(view: View, category_id1: String) {
                    Log.e("categoryId  ","screen  1     "+ category_id1)
                    subcategory(category_id1)
                }
            })

            val jsonObject3 = jsonObject.getJSONArray("sub_category")
            val length = jsonObject3.length()
            // Every sub-category of every category is loaded; this method filters none of them.
            for (j in 0 until length) {
                val jsonObject4 = jsonObject3.getJSONObject(j)
                subcategorymodel.add(SubCategoryModel(jsonObject4.getString("sub_category_id"), jsonObject4.getString("category_id"), jsonObject4.getString("sub_category_name"), jsonObject4.getString("sub_category_icon")))
            }
            val subcategory = SubCategoryAdapter(this, subcategorymodel, category_id)
            rvsubcategory.adapter = subcategory
        } else {
            pDialog.dismiss()
            Snackbar.make(mainrelay, jsonObject.getString("msg"), Snackbar.LENGTH_SHORT).show()
        }

    }


    /**
     * Swaps in a new adapter instead of updating the old one, reusing the full sub-category list
     * with only the category id changed.
     */
    fun subcategory(categoryId1: String) {
        Log.e("categoryId  ","screen       "+ categoryId1)
        val subcategory = SubCategoryAdapter(this, subcategorymodel, categoryId1)
        rvsubcategory.adapter = subcategory
    }

}
