/*
 * Shows the objects returned by a search whose criteria arrive as extras on the launching Intent.
 * onCreate inflates the layout, sets up the toolbar with an up button, then subscribes to the
 * app's connectivity check; rfSearch runs only when that check reports a connection, otherwise
 * app.noNetwork() is called. rfSearch enqueues the search call and, in its callback, walks the
 * nested JSON from client_list through contract_list to object_list, building one Object per entry
 * into objectArrayList. That list then feeds RVAdapterObjects on a vertical RecyclerView. Parse
 * errors, an empty body, a non-success HTTP code, a network failure or a search with no matches
 * each end in a modal error instead of the list.
 */
package com.calrotor.gbr;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calrotor.gbr.databinding.FragmentObjectsBinding;
import com.calrotor.gbr.itm.TagOfObject;
import com.calrotor.gbr.rv.RVAdapterObjects;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Activity displays search results from RF
 */
public class ObjectsActivity extends rcActivity {

    /**
     * Created anew for each successful non-empty response and stays null until then; it is the
     * list handed to the adapter.
     */
    ArrayList<com.calrotor.gbr.itm.Object> objectArrayList;
    private FragmentObjectsBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        binding = FragmentObjectsBinding.inflate(getLayoutInflater());
        // The binding must become the content view before the toolbar is used, because the toolbar
        // is taken from this same binding.
        setContentView(binding.getRoot());

        binding.toolbar.setTitle("Объекты");
        setSupportActionBar(binding.toolbar);
        // getSupportActionBar() returns the toolbar's action bar here only because
        // setSupportActionBar was called just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The subscription goes into compositeDisposable from the base class, so it is tracked
        // with the activity's other subscriptions; the search itself starts only from inside this
        // callback.
        compositeDisposable.add(app.hasInternetConnection().subscribe(hasInt -> {
            if(hasInt)
                rfSearch();
            else
                app.noNetwork();
        }));
    }

    private void rfSearch() {
        // Absent extras come back from getStringExtra as null and are passed to getSearch as null;
        // the order of the six arguments must match getSearch's parameter order.
        final Intent intent = getIntent();

        setWaitText("Поиск...");
        // The wait dialog is shown before the call is enqueued and is dismissed first thing in
        // both callbacks, so it never outlives the request.
        waitDialog.show();
        Call<String> call = app.getJSONApi().getSearch(
                intent.getStringExtra("address_region"),
                intent.getStringExtra("address_locality"),
                intent.getStringExtra("address_street"),
                intent.getStringExtra("address_building"),
                intent.getStringExtra("console_number"),
                intent.getStringExtra("object__name")
        );

        // enqueue is asynchronous; onResponse updates views directly, while onFailure posts its UI
        // work through runOnUiThread.
        call.enqueue(new Callback<String>() {
            @Override
            public void onResponse(@NonNull Call<String> call, @NonNull Response<String> response) {
                waitDialog.dismiss();
                Utils.l("RF/getSearch/" + "Got answer HTTP " + response.raw().code());
                String respBody = response.body();

                // Checks run in a fixed order: HTTP success first, then a non-empty body, then
                // JSON parsing; each failing stage shows its own error.
                if(response.isSuccessful()) {
                    if(!TextUtils.isEmpty(respBody)) {
                        Utils.l("response=" + respBody);

                        // A fresh list per response means a repeated search replaces the earlier
                        // results instead of appending to them.
                        objectArrayList = new ArrayList<>();

                        try {
                            JSONObject thisObj = new JSONObject(respBody);
                            // A missing client_list makes get throw JSONException, which the catch
                            // below turns into a modal error.
                            JSONObject clients_list = (JSONObject) thisObj.get("client_list");
                            Iterator<String> iClients = clients_list.keys();

                            while (iClients.hasNext()) {
                                String k = iClients.next();
                                JSONObject thisClient = clients_list.getJSONObject(k);
                                // Clients without contract_list, and contracts without
                                // object_list, are skipped without any message.
                                if (thisClient.has("contract_list")) {
                                    JSONObject contract_list = thisClient.getJSONObject("contract_list");
                                    Iterator<String> iContracts = contract_list.keys();

                                    while (iContracts.hasNext()) {
                                        // The contract's JSON key becomes the Contract_ID of every
                                        // object nested under it.
                                        String contract_id = iContracts.next();
                                        JSONObject thisContract = contract_list.getJSONObject(contract_id);
                                        if (thisContract.has("object_list")) {
                                            JSONObject objects_list = thisContract.getJSONObject("object_list");
                                            if (objects_list != null) {
                                                Iterator<String> iObjects = objects_list.keys();
                                                while (iObjects.hasNext()) {
                                                    // A new Object is made for every key before its
                                                    // value is read, so fields not present in the JSON
                                                    // keep their defaults.
                                                    com.calrotor.gbr.itm.Object object = new com.calrotor.gbr.itm.Object();
                                                    if(contract_id!=null) object.setContract_ID(contract_id);

                                                    String object_id = iObjects.next();
                                                    JSONObject thisObject = objects_list.getJSONObject(object_id);

                                                    if (thisObject != null) {
                                                        // The JSON key is the fallback id and is overwritten
                                                        // when the entry has its own "id" field; for example
                                                        // key "17" with {"id":"A-17"} gives id "A-17", while
                                                        // key "17" with no "id" field gives "17".
                                                        object.setId(object_id);
                                                        // Each of these fields is optional; when a key is
                                                        // absent its setter is simply not called.
                                                        if (thisObject.has("id"))
                                                            object.setId(thisObject.getString("id"));
                                                        if (thisObject.has("status"))
                                                            object.setStatus(thisObject.getString("status"));
                                                        if (thisObject.has("name"))
                                                            object.setName(thisObject.getString("name"));
                                                        if (thisObject.has("comment"))
                                                            object.setComment(thisObject.getString("comment"));
                                                        if (thisObject.has("console__name"))
                                                            object.setConsole_name(thisObject.getString("console__name"));
                                                        if (thisObject.has("console_number"))
                                                            object.setConsole_number(thisObject.getString("console_number"));
                                                        if (thisObject.has("status_name"))
                                                            object.setStatus_name(thisObject.getString("status_name"));
                                                        if (thisObject.has("bind"))
                                                            object.setBind(thisObject.getString("bind"));

                                                        // Only the "string" member of the address object is
                                                        // read.
                                                        if (thisObject.has("address")) {
                                                            JSONObject thisAddress = thisObject.getJSONObject("address");
                                                            if (thisAddress.has("string"))
                                                                object.setAddress_string(thisAddress.getString("string"));
                                                        }

                                                        // tags
                                                        ArrayList<TagOfObject> tagOfObjectArrayList = new ArrayList<>();
                                                        if (thisObject.has("subtype_list")) {
                                                            // subtype_list must be an array of objects each
                                                            // holding "id" and "name"; a missing one makes
                                                            // getString throw, which aborts parsing of the whole
                                                            // response, not just this object.
                                                            JSONArray thisSubtypeList = thisObject.getJSONArray("subtype_list");
                                                            for (int i = 0; i < thisSubtypeList.length(); i++) {
                                                                TagOfObject tagOfObject = new TagOfObject();
                                                                tagOfObject.id = thisSubtypeList.getJSONObject(i).getString("id");
                                                                tagOfObject.name = thisSubtypeList.getJSONObject(i).getString("name");
                                                                tagOfObjectArrayList.add(tagOfObject);
                                                            }
                                                            // Tags are set only when subtype_list exists, so
                                                            // objects without it never get setTagOfObjects
                                                            // called.
                                                            object.setTagOfObjects(tagOfObjectArrayList);
                                                        }

                                                        object.setContract_ID(contract_id);
                                                        objectArrayList.add(object);
                                                    }
                                                }
                                            }

                                        }
                                    }
                                }

                            }
                        } catch (JSONException e) {
                            // Any JSONException stops the activity from showing a list, even if
                            // some objects were parsed before the error.
                            app.showModalError(ObjectsActivity.this, "Ошибка при поиске:\n" + e.getMessage());
                            return;
                        }
                        // Zero objects gives a dialog whose button finishes the activity,
                        // returning the user to the search screen.
                        if(objectArrayList.size()==0) {
                            app.showModalError(ObjectsActivity.this,
                                    "Поиск",
                                    "По заданным условиям объектов не найдено!",
                                    (dialog, which) -> finish());
                        } else {
                            // show list of objects
                            RVAdapterObjects adapter = new RVAdapterObjects(objectArrayList, ObjectsActivity.this);
                            // The adapter gets the parsed list and this activity as its context; a
                            // vertical LinearLayoutManager lays the rows out top to bottom.
                            binding.rvClientObjects.setAdapter(adapter);
                            LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
                            llm.setOrientation(RecyclerView.VERTICAL);
                            binding.rvClientObjects.setLayoutManager(llm);
                            binding.rvClientObjects.setHasFixedSize(true);
                        }
                    } else {
                        // A successful HTTP status with an empty or null body is treated as an
                        // error rather than as zero results.
                        app.showModalError(ObjectsActivity.this, "Ошибка при поиске: получен пустой ответ сервера!");
                    }
                } else {
                    app.showModalError(ObjectsActivity.this, "Ошибка при поиске, код ответа сервера: " + response.code());
                }
            }

            @Override
            public void onFailure(@NonNull Call<String> call, @NonNull Throwable t) {
                // Network or conversion failures land here; the message of the Throwable is both
                // logged and shown to the user.
                Utils.l("RF/getSearch/" + "Error: " + t.getMessage());
                runOnUiThread(() -> {
                    waitDialog.dismiss();
                    app.showModalError(ObjectsActivity.this, "Ошибка при поиске:\n" + t.getMessage());
                });
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected (MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

}
