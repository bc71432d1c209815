/*
 * Collects a review for an order, with four star ratings, a required remark and up to four camera
 * photos, then submits it. The order arrives as JSON in the extras. photoList backs a horizontal
 * photo strip in which the entry with an empty msg is the add-photo slot. Tapping that slot opens
 * the camera, and onActivityResult uploads the captured file; the server's reply is inserted at
 * the front of the list. Submitting sends the ratings, the remark, the order ids and the ids of
 * the uploaded photos while a loading dialog is shown.
 */
package com.lanvevio.user.ui.toevaluate

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.MediaStore
import android.view.View
import android.widget.Button
import android.widget.EditText
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.listener.OnItemChildClickListener
import com.lanvevio.user.R
import com.lanvevio.user.api.HttpApi
import com.lanvevio.user.base.BaseTranActivity
import com.lanvevio.user.ui.launch.me.bean.OrderBean
import com.lanvevio.user.ui.toevaluate.adapter.PhotoAdapter
import com.lanvevio.user.utils.ToastUtil
import com.orhanobut.logger.Logger
import com.cyleto.common.https.APPConfig
import com.cyleto.common.https.HttpManager
import com.cyleto.common.https.observers.ResponseObserver
import com.cyleto.common.https.scheduler.RxSchedulers
import com.cyleto.common.jaextends.clickDelay
import com.cyleto.common.ui.ratingbar.SamRatingBar
import com.cyleto.common.utils.GsonUtil
import com.cyleto.common.utils.SPUtil
import com.cyleto.common.utils.TimeUtils
import com.cyleto.common.utils.Utils
import com.cyleto.common.utils.alert.PromptDialog
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File
import java.util.Date
import java.util.HashMap

class ToEvaluateActivity : BaseTranActivity(), OnItemChildClickListener {
    private var promptDialog: PromptDialog? = null
    override fun getHasTitle(): Boolean = true
    override fun getIsBlack(): Boolean = false

    /**
     * Uploaded photos sit newest first, with the add-photo slot after them; the strip holds at
     * most four entries.
     */
    var photoList: ArrayList<UploadImageBean> = ArrayList()
    /**
     * initView replaces this adapter with a new one over the same list, so the list object must
     * stay the same.
     */
    var adapterPhoto: PhotoAdapter = PhotoAdapter(photoList)
    override fun initData() {


    }

    override fun setLayoutId(): Int {
        return R.layout.activity_to_evaluate
    }

    override fun initView(savedInstanceState: Bundle?) {
        promptDialog = PromptDialog(this)

        intent?.extras?.let {
            // Without extras, orderBean stays null and submitEvaluate sends nothing.
            orderBean = GsonUtil.json2Bean(it.getString("orderBean"), OrderBean::class.java)

        }
        viewHeadBar!!.setTitle("评价")

        // The strip starts with only the add-photo slot.
        photoList.add(UploadImageBean())


        mFilePath = Environment.getExternalStorageDirectory().path
        // The trailing slash lets onActivityResult rebuild the photo path by plain concatenation
        // with mFileName.
        mFilePath += "/fystem/"

        adapterPhoto = PhotoAdapter(photoList)
        adapterPhoto.setOnItemChildClickListener(this)
        findViewById<RecyclerView>(R.id.recyclerViewAddPhoto)?.let {
            var layoutManager = LinearLayoutManager(Utils.getContext())
            layoutManager.orientation = RecyclerView.HORIZONTAL
            it.layoutManager = layoutManager
            it.adapter = adapterPhoto


        }
        adapterPhoto.setNewInstance(photoList)


        var btnSubmit = findViewById<Button>(R.id.btnSubmit)
        btnSubmit.clickDelay {
            var etUserRemark = findViewById<EditText>(R.id.etUserRemark)
            // The remark is the only field checked; the ratings are sent whatever they are.
            if (etUserRemark.text.toString().isEmpty()){
                ToastUtil.showInBottom(this@ToEvaluateActivity,"请填写评论内容")
                return@clickDelay
            }
            // The submit callbacks dismiss this dialog.
            promptDialog!!.showLoading("评论中")

            submitEvaluate()
        }
    }

    private var orderBean: OrderBean? = null

    override fun onItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {

        // The delete icon and the photo are separate child views of the same item, told apart by
        // view id.
        if (view.id == R.id.ivDelete) {
            deletePhoto(position)
        } else if (view.id == R.id.ivPhoto) {
            // Tapping the add-photo slot opens the camera instead of the viewer.
            if (photoList[position].msg == "") {
                jump2Camera()
                return
            }
            // The viewer gets every real photo's URL in strip order, skipping the slot, whichever
            // photo was tapped.
            var list= ArrayList<String>()


            for (item in photoList){
                if (item.msg=="")
                    continue
                list.add(item.url)
            }

            var bundle = Bundle()
            bundle.putStringArrayList("imagList",list)
            openActivity(ShowImagActivity::class.java,bundle)
        }
    }

    private var mFilePath: String? = null
    private val REQ_CAMERA = 2
    private var mFileName: String? = null
    /**
     * Picks a new file under mFilePath and asks a camera app to write its full-size image there;
     * the name is kept in mFileName for onActivityResult.
     */
    private fun jump2Camera() {
        val result = Environment.getExternalStorageState()
        if (result == Environment.MEDIA_MOUNTED) { // 如果外部储存可用
            var saveDir = File(mFilePath)
            if (!saveDir.exists()) {
                // 不存在这个文件夹创建文件夹
                saveDir.mkdirs()
            }
            // The name comes from the current milliseconds, e.g. 1700000000000.jpg.
            mFileName = System.currentTimeMillis().toString() + ".jpg"
            var file = File(saveDir, mFileName)
            // 如果文件存在，删除文件
            if (file.exists()) {
                file.delete()
            }
            val i = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // With EXTRA_OUTPUT the camera writes the image to this URI rather than returning it
            // in the result intent.
            i.putExtra(MediaStore.EXTRA_OUTPUT,
                getUriForFile(
                    this,
                    file
                )
            )
            // The result comes back to onActivityResult under REQ_CAMERA.
            startActivityForResult(i, REQ_CAMERA)
        } else {
            Logger.e( "sdcard not exists")
        }
    }

    private fun deletePhoto(pos: Int) {
        // The position comes from the adapter and indexes photoList directly.
        photoList.removeAt(pos)
        // Four photos leave no add-photo slot; deleting one brings it back.
        if (photoList.none { it.msg == "" }) photoList.add(UploadImageBean())
        adapterPhoto.notifyDataSetChanged()

    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled capture is ignored. Only REQ_CAMERA with RESULT_OK uploads the file.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQ_CAMERA) {
                // With mFileName 1700000000000.jpg this rebuilds the path as the storage root,
                // then /fystem/1700000000000.jpg.
                uploadImage(File("$mFilePath$mFileName"))
            }

        }
    }

    private fun uploadImage(file: File) {
        val requestFile = RequestBody.create(
            MediaType.parse("image/jpg"),
            file
        )
        // The image travels as multipart form field "file", under the file's own name.
        val body = MultipartBody.Part.createFormData("file", file.name, requestFile)
        val albumObservable = HttpManager.getInstance().getRetrofitService(
            APPConfig.HOST_URL,
            HttpApi::class.java
        ).imgUpload(body)
        albumObservable
            .compose(RxSchedulers.observableIO2MainAct(this))
            .subscribe(object : ResponseObserver<UploadImageBean>() {


                override fun onSuccess(result: UploadImageBean?) {
                    result?.let {
                        // With three photos plus the slot, the size is 4, so index 3 (the slot) is
                        // dropped and the new photo goes to the front, leaving four photos and no
                        // slot. With only the slot, the list becomes the new photo followed by the
                        // slot.
                        if (photoList.size >= 4)
                            photoList.removeAt(3)
                        photoList.add(0, it)
                        adapterPhoto.notifyDataSetChanged()

                    }
                }

                override fun onError(e: Throwable) {

                }


            })
    }

    private fun submitEvaluate() {
        orderBean?.let {
            // Every value is sent as a string, under the keys set below.
            var map = HashMap<String, String>()
            val openId = SPUtil.getOpenId()
            map["openid"] =openId
            map["room_id"] =it.room_id.toString()
            map["type"] =it.type.toString()
            map["hygiene"] =
                findViewById<SamRatingBar>(R.id.samRatingBarHealth).rating.toString()
            // Only the day is sent, in yyyy-MM-dd form.
            val today = TimeUtils.dateToString(
                Date(),
                "yyyy-MM-dd"
            )
            map["time"] =today
            map["position"] =
                findViewById<SamRatingBar>(R.id.samRatingBarLocal).rating.toString()
            map["facilities"] =
                findViewById<SamRatingBar>(R.id.samRatingBarFacility).rating.toString()
            map["service"] =
                findViewById<SamRatingBar>(R.id.samRatingBarService).rating.toString()
            map["id"] =it.id.toString()
            map["content"] = findViewById<EditText>(R.id.etUserRemark).text.toString()

            var imageList=ArrayList<String>()

            // The ids returned by the upload are sent, not the URLs; the add-photo slot is
            // skipped.
            photoList.forEach {
                if (it.msg=="")
                    return@forEach
                imageList.add(it.id)
            }

            val setComment = HttpManager.getInstance().getRetrofitService(
                APPConfig.HOST_URL,
                HttpApi::class.java
            ).setComment(map, imageList)
            setComment.compose(RxSchedulers.observableIO2MainAct(this))?.subscribe(object :
                ResponseObserver<Any>() {

                override fun onSuccess(o: Any?) {
                    promptDialog!!.dismiss()
                    ToastUtil.showInBottom(this@ToEvaluateActivity, "评价成功！")
                    closeActivity(this@ToEvaluateActivity.javaClass)

                }

                override fun onError(e: Throwable) {
                    promptDialog!!.dismiss()

                    ToastUtil.showInBottom(this@ToEvaluateActivity, "评价失败！")
                }

                override fun onNotPaySuccess(o: Any?) {
                    super.onNotPaySuccess(o)
                    promptDialog!!.dismiss()
                }

                // Dismissing here as well closes the dialog whichever callback the observer ends
                // with.
                override fun onComplete() {
                    promptDialog!!.dismiss()
                    super.onComplete()
                }

            })
        }
    }

    override fun onClickLeft() {
        super.onClickLeft()
        // Closes the screen without submitting; any photos already uploaded are left as they are.
        closeActivity(javaClass)
    }


    private fun getUriForFile(context: Context, file: File): Uri {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            FileProvider.getUriForFile(
                context.applicationContext,
                "com.lanvevio.user.fileprovider",
                file
            )
        } else {
            Uri.fromFile(file)
        }
    }
}
