/* DeviceDetailNavigator — opens the detail screens (device by type, inventory, relation, photos, web page, warning, work ticket); NEW_TASK outside an Activity. */
package com.minevik.hosekeeper.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.minevik.hosekeeper.activity.DeviceInfoActivity
import com.minevik.hosekeeper.activity.DeviceInfoCemsActivity
import com.minevik.hosekeeper.activity.DeviceInfoDusterActivity
import com.minevik.hosekeeper.activity.DeviceInfoWpActivity
import com.minevik.hosekeeper.activity.FaultCommitActivity
import com.minevik.hosekeeper.activity.InventoryDeviceActivity
import com.minevik.hosekeeper.activity.PhotoActivity
import com.minevik.hosekeeper.activity.RelationDeviceActivity
import com.minevik.hosekeeper.activity.WarningDetailActivity
import com.minevik.hosekeeper.activity.WebUrlActivity
import com.minevik.hosekeeper.bean.enumeration.DeviceTypeIdEnum

/**
 * Keeps no state; each method builds an Intent through launch() and starts it from the given
 * context.
 */
object DeviceDetailNavigator {

    /**
     * A null context opens nothing; from a non-Activity context such as the Application,
     * startActivity needs FLAG_ACTIVITY_NEW_TASK or it throws.
     */
    private fun launch(ctx: Context?, cls: Class<out Activity>, fill: Intent.() -> Unit) {
        val context = ctx ?: return
        val intent = Intent(context, cls).apply(fill)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun navigate(ctx: Context?, typeId: String, deviceNo: String) {
        // TSP and air types are checked first and all go to DeviceInfoActivity; only other types
        // go through getEnumFromValue.
        val cls: Class<out Activity> = if (DeviceTypeIdEnum.isTspOrAir(typeId)) {
            DeviceInfoActivity::class.java
        } else when (DeviceTypeIdEnum.getEnumFromValue(typeId)) {
            DeviceTypeIdEnum.Cems -> DeviceInfoCemsActivity::class.java
            DeviceTypeIdEnum.Duster, DeviceTypeIdEnum.DusterBag, DeviceTypeIdEnum.DusterNone ->
                DeviceInfoDusterActivity::class.java
            DeviceTypeIdEnum.FogGun, DeviceTypeIdEnum.TianWu, DeviceTypeIdEnum.Nano ->
                DeviceInfoWpActivity::class.java
            else -> return
        }
        // Every device screen gets the same two extras: the raw typeId string and the device
        // number.
        launch(ctx, cls) {
            putExtra("deviceType", typeId)
            putExtra("deviceNo", deviceNo)
        }
    }

    /**
     * The title travels as "titleStr", whereas openWeb uses "title".
     */
    fun openRelationDevice(ctx: Context?, inventoryId: String, title: String) {
        launch(ctx, RelationDeviceActivity::class.java) {
            putExtra("inventoryId", inventoryId)
            putExtra("titleStr", title)
        }
    }

    fun openInventoryDevice(ctx: Context?, deviceNo: String) {
        launch(ctx, InventoryDeviceActivity::class.java) { putExtra("deviceNo", deviceNo) }
    }

    /**
     * The index is sent under "position", next to the url list under "img".
     */
    fun showImages(ctx: Context?, urls: ArrayList<String>, index: Int) {
        launch(ctx, PhotoActivity::class.java) {
            putStringArrayListExtra("img", urls)
            putExtra("position", index)
        }
    }

    fun openWeb(ctx: Context?, title: String, url: String) {
        launch(ctx, WebUrlActivity::class.java) {
            putExtra("title", title)
            putExtra("url", url)
        }
    }

    /**
     * Takes a non-null Context, so unlike the nullable methods above it always starts the screen.
     */
    fun openWarningDetail(context: Context, id: String) {
        launch(context, WarningDetailActivity::class.java) { putExtra("id", id) }
    }

    /**
     * The state goes in as an Int extra, so the receiving screen must read it as an Int.
     */
    fun openWorkTicketDetail(context: Context, workTicketNo: String, state: Int) {
        launch(context, FaultCommitActivity::class.java) {
            putExtra("workTicketNo", workTicketNo)
            putExtra("state", state)
        }
    }
}
