/*
 * A form screen for filing a fault report: factory, fault position, a reason of up to 100
 * characters, and up to nine photos. It has two modes, chosen by the saved workTicketNo. When that
 * value is empty, it loads the factory list and creates a new record through uploadImg. Otherwise
 * it loads the ticket, fills in and locks its fields, downloads the ticket's images, and sends an
 * update through updateImg. Photos follow one path: a click on the placeholder slot asks for
 * storage permission, then the pick dialog offers camera or album, then the system cropper runs,
 * then the cropped file goes into photoList before its trailing null slot. onCreate must call
 * initView before initListener and initData, because the callbacks and the loaders use the
 * adapters and the placeholder that initView creates.
 */
package com.minevik.hosekeeper.activity

import com.minevik.hosekeeper.adapters.FactorySpinnerAdapter
import android.Manifest
import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.ClipData
import android.content.ContentValues
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MotionEvent
import android.widget.ArrayAdapter
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.FileProvider
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.recyclerview.widget.GridLayoutManager
import com.minevik.hosekeeper.activity.base.BaseActivity
import com.minevik.hosekeeper.bean.ItemTicketFactoryBean
import com.minevik.hosekeeper.bean.TicketDetailBean
import com.minevik.hosekeeper.databinding.ActivityFaultCommitBinding
import com.minevik.hosekeeper.databinding.PhotoPickDialogBinding
import com.minevik.hosekeeper.netUtils.MainPresenter
import com.minevik.manager315.R
import com.bumptech.glide.Glide
import com.minevik.hosekeeper.decoration.GridSpacingItemDecoration
import com.minevik.hosekeeper.delegate.ViewBindingProperty
import com.minevik.hosekeeper.dialog.ConfirmDialog
import com.minevik.hosekeeper.utils.NumberFormatter
import com.minevik.hosekeeper.utils.preference
import com.minevik.hosekeeper.utils.ToastUtils
import com.minevik.hosekeeper.utils.ViewUtil
import java.io.File
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.minevik.hosekeeper.utils.FileUtil
import com.minevik.hosekeeper.utils.KeyboardUtil

class FaultCommitActivity : BaseActivity() {
    /**
     * Read from preferences; an empty value means create mode, and any other value is the ticket
     * number to edit.
     */
    private val workTicketNo by preference(key = "workTicketNo", "")
    private val binding by ViewBindingProperty(ActivityFaultCommitBinding::class.java, this)
    private var windowInsetsController: WindowInsetsControllerCompat? = null
    private var dialog: AlertDialog? = null
    private var factoryNames: Array<String> = emptyArray()
    private var factoryList: ArrayList<ItemTicketFactoryBean> = arrayListOf()
    /**
     * File URI of the crop output, set by startPhotoCrop and read by cropCallback once the crop
     * returns.
     */
    private var tempUri: Uri? = null
    private var resultDialog: ConfirmDialog? = null
    private val submitTypes = arrayOf("人工提交")
    /**
     * Photo slots shown by the grid; while fewer than nine photos exist, the last element is a
     * null "add" slot.
     */
    private val photoList: ArrayList<Uri?> = arrayListOf()
    private lateinit var storagePermission: ActivityResultLauncher<Array<String>>
    private lateinit var cameraPermission: ActivityResultLauncher<String>
    private lateinit var albumCallback: ActivityResultLauncher<Intent>
    private lateinit var cropCallback: ActivityResultLauncher<Intent>
    private lateinit var takePicCallback: ActivityResultLauncher<Uri>
    /**
     * Camera target created by createImageUri; takePicCallback reads it after the shot succeeds.
     */
    private var takePicUri: Uri? = null
    private lateinit var adapter: TakePhotoAdapter
    private lateinit var spinnerAdapter: FactorySpinnerAdapter
    /**
     * Set only in edit mode; updateImg takes the ids of the existing image record and forward
     * entry from it.
     */
    private var ticketDetail: TicketDetailBean? = null
    /**
     * Hides the soft keyboard when a touch lands outside the focused view, and still passes the
     * event on through super.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (KeyboardUtil.isTouchOutside(currentFocus, ev)) {
            windowInsetsController?.hide(WindowInsetsCompat.Type.ime())
        }
        return super.dispatchTouchEvent(ev)
    }

    @SuppressLint("SetTextI18n")
    override fun initListener() {
        super.initListener()
        // All result launchers are registered here, and onCreate calls this, which meets the
        // Activity Result rule that registration happens before the activity starts.
        albumCallback =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK && result.data != null) {
                    // The picked image's URI goes straight to the cropper; only the crop result is
                    // added to the list.
                    startPhotoCrop(result.data!!.data!!)
                }
            }
        takePicCallback =
            registerForActivityResult(ActivityResultContracts.TakePicture()) { success ->
                if (success) {
                    // takePicUri was filled by createImageUri just before the camera was launched
                    // with it.
                    startPhotoCrop(takePicUri!!)
                }
            }
        // On grant, a new target URI is made and the camera writes the photo into it.
        cameraPermission =
            registerForActivityResult(ActivityResultContracts.RequestPermission()) {
                if (it) {
                    val imageUri = createImageUri()
                    takePicCallback.launch(imageUri)
                } else {
                    ToastUtils.show(this, "拒绝授权，无法拍照")
                }
            }
        // The pick dialog opens only if every requested permission was granted; one denial shows
        // the toast.
        storagePermission =
            registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) {
                if (it.values.all { granted -> granted == true }) {
                    showImageDialog()
                } else {
                    ToastUtils.show(this, "拒绝授权，无法读取图片")
                }
            }
        cropCallback =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
                if (result.resultCode == RESULT_OK && result.data != null) {
                    // No null slot means nine photos are already held, so the crop result is
                    // dropped.
                    val index = photoList.indexOf(null)
                    if (index == -1) {
                        return@registerForActivityResult
                    }
                    // tempUri was set by startPhotoCrop before the crop was launched, so it
                    // points at the crop output file.
                    photoList.add(index, tempUri)
                    adapter.notifyItemInserted(index)
                    // Inserting before the placeholder can push the size past nine: with 8 photos
                    // plus null, an insert gives 9 photos plus null, which is 10 items, and
                    // take(9) drops the trailing null, so the add slot disappears.
                    if (photoList.size > 9) {
                        val newList = photoList.take(9)
                        photoList.clear()
                        photoList.addAll(newList)
                    }
                    // A full refresh is needed because the trim above removes an item that
                    // notifyItemInserted does not report.
                    adapter.notifyDataSetChanged()
                }
            }
        binding.faultReason.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(s: Editable?) {
                // Shows the current length against 100, for example "12/100"; this listener only
                // displays the count.
                binding.reasonCount.text = s.toString().length.toString() + "/100"
            }

        })
        binding.commitBtn.setOnClickListener {
            submit()
        }
    }

    /**
     * Used in edit mode to bring each existing image into the grid: Glide downloads the URL to a
     * local file off the main thread, and the file URI takes the first null slot. The ErrorHandler
     * in the context prints any exception that reaches it.
     */
    private fun addImage(url: String) {
        launch(ErrorHandler(CoroutineExceptionHandler.Key)) {   // 主线程启动协程
            val file = withContext(Dispatchers.IO) {
                // 子线程执行耗时操作
                Glide.with(this@FaultCommitActivity).asFile()
                    .load(url).submit().get()
            }
            // 主线程更新 UI
            val index = photoList.indexOf(null)
            // No free slot left, so the downloaded file is not shown.
            if (index == -1) {
                return@launch
            }
            photoList.add(index, Uri.fromFile(file))
            adapter.notifyItemInserted(index)
            // The same nine-photo cap and placeholder trimming as in the crop callback.
            if (photoList.size > 9) {
                val newList = photoList.take(9)
                photoList.clear()
                photoList.addAll(newList)
            }
            adapter.notifyDataSetChanged()
        }
    }

    override fun initView() {
        super.initView()
        // The adapter holds the factoryList reference itself, so the loaders must change that list
        // in place, never replace it.
        spinnerAdapter = FactorySpinnerAdapter(this, factoryList)
        binding.factorySpinner.adapter = spinnerAdapter
        binding.factorySpinner.dropDownVerticalOffset = NumberFormatter.dp(30)
        val submitTypeAdapter = ArrayAdapter(this, R.layout.item_fault_spinner, submitTypes)
        binding.submitTypeSpinner.adapter = submitTypeAdapter
        submitTypeAdapter.setDropDownViewResource(R.layout.item_fault_spinner_dropdown)
        binding.submitTypeSpinner.setSelection(0)
        binding.submitTypeSpinner.dropDownVerticalOffset = NumberFormatter.dp(30)
        // Only one submit type exists, so it stays selected and locked.
        binding.submitTypeSpinner.isEnabled = false
        binding.photoRecycler.layoutManager = GridLayoutManager(this, 4)
        binding.photoRecycler.addItemDecoration(GridSpacingItemDecoration(NumberFormatter.dp(10), NumberFormatter.dp(10), 4))
        // The initial null is the add slot; the adapter is built on this same list, so later
        // inserts into photoList show up in the grid.
        photoList.add(null)
        adapter = TakePhotoAdapter(photoList)
        binding.photoRecycler.adapter = adapter
        // Clicks on an existing photo do nothing; only the null slot starts the permission, pick
        // and crop flow.
        adapter.setOnItemClickListener { _, position ->
            if (photoList[position] != null) {
                return@setOnItemClickListener
            }
            // From Android 13 the legacy storage permissions are always denied; pictures are read
            // with READ_MEDIA_IMAGES.
            storagePermission.launch(
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
                else arrayOf(
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            )
        }
    }

    /**
     * 调用系统裁剪图片，结果保存到 tempUri
     */
    private fun startPhotoCrop(uri: Uri) {
        // The crop output goes into the app's external Pictures directory, named after the last
        // path segment of the source URI.
        val cropFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), File(uri.path).name)
        tempUri = Uri.fromFile(cropFile)
        val intent = Intent("com.android.camera.action.CROP")
        intent.setDataAndType(uri, "image/*")
        // Devices whose manufacturer is HUAWEI get a separate aspect pair; every other device gets
        // 1:1.
        if (Build.MANUFACTURER.equals("HUAWEI", ignoreCase = true)) {
            intent.putExtra("aspectX", 9998)
            intent.putExtra("aspectY", 9999)
        } else {
            intent.putExtra("aspectX", 1)
            intent.putExtra("aspectY", 1)
        }
        // The crop is scaled to 400×400 pixels and written to the output URI; with return-data
        // false, no bitmap comes back in the result intent.
        intent.putExtra("outputX", 400)
        intent.putExtra("outputY", 400)
        intent.putExtra("scale", true)
        intent.putExtra("return-data", false)
        intent.putExtra("noFaceDetection", true)
        // The crop app writes the file through this app's FileProvider: it has no access to the
        // app's own storage by path. The grant flags reach the output only as clip data.
        val outputUri = FileProvider.getUriForFile(this, "com.minevik.manager315.fileprovider", cropFile)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri) //将切割的结果保存到新的uri
        intent.clipData = ClipData.newRawUri(null, outputUri)
        // The grant flags are added only from API 24, the same level at which createImageUri
        // starts using FileProvider URIs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        }
        cropCallback.launch(intent)
    }

    /**
     * Picks the loader by mode; onRetry calls this again after a failed load.
     */
    override fun initData() {
        super.initData()
        if (workTicketNo.isNotEmpty()) {
            loadOldInfo()
        } else {
            loadFactoryList()
        }
    }

    /**
     * Create mode: the screen's root stays hidden until this call succeeds; on failure the base
     * class error state offers a retry.
     */
    private fun loadFactoryList() {
        launch {
            loadingDialog.show()
            val result = withContext(Dispatchers.IO) {
                MainPresenter.getFactoryList()
            }
            loadingDialog.cancelAfterDelay()
            if (result.success) {
                ViewUtil.show(binding.root)
                showSuccess()
                result.data?.let {
                    // The list is cleared and refilled in place so that spinnerAdapter sees the
                    // new items; factoryNames is appended to and not cleared.
                    factoryList.clear()
                    factoryList.addAll(it)
                    factoryNames = factoryNames + factoryList.map { bean -> bean.dictValue }.toTypedArray()
                    binding.factorySpinner.setSelection(0)
                    spinnerAdapter.notifyDataSetChanged()
                }
            } else {
                showError()
            }
        }
    }

    /**
     * Edit mode: loads the ticket and fills the form; the position and factory fields are locked,
     * so only the reason and photos can change.
     */
    private fun loadOldInfo() {
        launch {
            loadingDialog.show()
            val result = withContext(Dispatchers.IO) {
                MainPresenter.getTicketDetail(workTicketNo, 1)
            }
            loadingDialog.cancelAfterDelay()
            if (result.success) {
                ViewUtil.show(binding.root)
                showSuccess()
                result.data?.let {
                    ticketDetail = it
                    binding.faultPosition.setText(it.deviceName)
                    binding.faultPosition.isEnabled = false
                    factoryList.clear()
                    // The spinner holds just the ticket's own factory, so submit always resolves
                    // index 0 to it.
                    factoryList.add(ItemTicketFactoryBean(dictValue = it.branchFactory, id = it.branchFactoryId))
                    factoryNames = factoryNames + arrayOf(it.branchFactory)
                    binding.factorySpinner.setSelection(0)
                    binding.factorySpinner.isEnabled = false
                    ViewUtil.gone(binding.faultAreaImg)
                    spinnerAdapter.notifyDataSetChanged()
                    // The reason field takes the first forward entry's text, or stays empty when
                    // there is none.
                    if (it.forwards.isNullOrEmpty()) {
                        binding.faultReason.setText("")
                    } else {
                        it.forwards?.let { forwards ->
                            binding.faultReason.setText(forwards[0].forward)
                        }
                    }
                    // Each image record's imageUrl can hold several URLs separated by ";". Every
                    // URL starts its own addImage coroutine, so photos enter the grid in the order
                    // their downloads finish.
                    it.imagParams?.forEach { image ->
                        image.imageUrl.split(";").map { url ->
                            addImage(url)
                        }
                    }
                }
            } else {
                showError()
            }
        }
    }

    /**
     * Makes the camera's output target and records it in takePicUri. From API 29 it is a new
     * MediaStore entry under Pictures. From API 24 it is a FileProvider URI for a file in the
     * app's external Pictures directory. Before that it is a plain file URI. Names are the current
     * epoch millis plus ".jpg".
     */
    fun createImageUri(): Uri {
        val uri: Uri
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            val contentValues = ContentValues().apply {
                put(MediaStore.Images.Media.DISPLAY_NAME, "${System.currentTimeMillis()}.jpg")
                put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES)
            }
            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues)!!
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val photoFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.jpg")
            uri = FileProvider.getUriForFile(this, "com.minevik.manager315.fileprovider", photoFile)
        } else {
            val photoFile = File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "${System.currentTimeMillis()}.jpg")
            uri = Uri.fromFile(photoFile)
        }
        takePicUri = uri
        return uri
    }

    /**
     * Reloads data for the current mode after an error.
     */
    override fun onRetry() {
        super.onRetry()
        initData()
    }

    /**
     * Create mode submission: the chosen factory, the position, the reason and the photo files are
     * sent in one call. On failure, the server message is shown, or a fixed message when that
     * message is empty.
     */
    private fun uploadImg(factoryBean: ItemTicketFactoryBean, address: String, faultDes: String, files: List<File>) {
        launch {
            loadingDialog.show()
            val result = withContext(Dispatchers.IO) {
                MainPresenter.getImageUpload(
                    factoryBean.id, factoryBean.dictValue, address, faultDes, files
                )

            }
            loadingDialog.cancelAfterDelay()
            if (result.success) {
                showCommitSuccessDialog()
            } else {
                ToastUtils.show(this@FaultCommitActivity, if (result.msg.isNotEmpty()) result.msg else "提交失败，请稍后再试")
            }
        }
    }

    /**
     * Edit mode submission: the same fields as uploadImg, plus the ids of the ticket's existing
     * image record and forward entry.
     */
    private fun updateImg(
        factoryBean: ItemTicketFactoryBean,
        address: String,
        faultDes: String,
        paths: List<File>
    ) {
        launch {
            loadingDialog.show()
            // The first image record's id as a string, or "" when the ticket has no images.
            val imgId = if (ticketDetail?.imagParams.isNullOrEmpty()) {
                ""
            } else {
                ticketDetail!!.imagParams!![0].id.toString()
            }
            // The first forward entry's id, or 0 when there is none.
            val imgInfoId = if (ticketDetail?.forwards.isNullOrEmpty()) {
                0
            } else {
                ticketDetail!!.forwards!![0].id
            }
            val result = withContext(Dispatchers.IO) {
                MainPresenter.getImageUpdate(
                    factoryBean.id,
                    factoryBean.dictValue,
                    address,
                    faultDes,
                    imgs = paths, imgInfoId, imgId
                )

            }
            loadingDialog.cancelAfterDelay()
            if (result.success) {
                showCommitSuccessDialog()
            } else {
                ToastUtils.show(this@FaultCommitActivity, result.msg)
            }
        }
    }

    /**
     * The dialog is created once and reused; confirming finishes the activity.
     */
    private fun showCommitSuccessDialog() {
        if (resultDialog == null) {
            resultDialog = ConfirmDialog(this)
        }
        resultDialog?.show()
        // The texts and the confirm action are set again on every call, after show.
        resultDialog!!.setTitleText("提交成功").setMessageText(null).cancelable(true).setOnConfirmClick {
                finish()
            true
        }
    }

    /**
     * The pick dialog and its button listeners are built only on the first call; later calls show
     * the same instance again.
     */
    private fun showImageDialog() {
        if (dialog == null) {
            val dBinding = PhotoPickDialogBinding.inflate(layoutInflater, null, false)
            dialog = AlertDialog.Builder(this).setView(dBinding.root).create()
            dialog?.show()
            dialog?.window?.setGravity(Gravity.BOTTOM)
            dialog?.window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
            dialog?.setCanceledOnTouchOutside(false)
            dBinding.cancelBtn.setOnClickListener {
                dialog?.dismiss()
            }
            // The dialog is dismissed first, then the camera permission request starts the capture
            // path.
            dBinding.cameraBtn.setOnClickListener { // 拍照
                dialog?.dismiss()
                cameraPermission.launch(Manifest.permission.CAMERA)
            }
            // The gallery result comes back through albumCallback, which passes the chosen image
            // to the cropper.
            dBinding.albumBtn.setOnClickListener {
                val intent = Intent(Intent.ACTION_PICK)
                intent.type = "image/*"
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    //将用于输入的URI赋予Intent，然后Intent就有了读取URI的能力
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                }
                albumCallback.launch(intent)
                dialog?.dismiss()
            }
        } else {
            dialog?.show()
        }
    }

    /**
     * Collects the form and sends it to the create or update call, chosen by the same workTicketNo
     * test that initData uses.
     */
    private fun submit() {
        val faultDes = binding.faultReason.text.toString()
        val address = binding.faultPosition.text.toString()
        // selectedItemId is used as an index into factoryList, so the adapter's item ids must
        // match list positions, and the list must hold the selection when the button is pressed.
        val factoryIndex = binding.factorySpinner.selectedItemId.toInt()
        val factoryBean = factoryList[factoryIndex]
        // The null placeholder is skipped, and any URI that FileUtil.getPath returns null for is
        // left out of the upload.
        val files = photoList.filterNotNull().mapNotNull { uri ->
            FileUtil.getPath(this, uri)
        }
        if (workTicketNo.isNotEmpty()) {
            updateImg(factoryBean, address, faultDes, files)
        } else {
            uploadImg(factoryBean, address, faultDes, files)
        }
    }

    /**
     * The title shows the mode, and the root is hidden until a loader succeeds. initView,
     * initListener and initData then run in that order, because each depends on the state set by
     * the one before.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        windowInsetsController = ViewCompat.getWindowInsetsController(binding.root)
        initActionBar(if (workTicketNo.isEmpty()) "闭环控制提交" else "闭环控制编辑")
        ViewUtil.hide(binding.root, false)
        initView()
        initListener()
        initData()
    }
}
