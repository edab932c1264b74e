/*
 * Loads the names of one kind of camera file through CmdManager on a background AsyncTask. It
 * parses each name into a FileBean with an end time and a duration, sorts them newest first and
 * shows them in a sticky-header grid. The name layout depends on CmdManager.isSupperWifi(): one
 * layout holds start and end stamps, the other an end stamp and a three-digit duration.
 * onCreateView builds the adapter and starts the load once, and onPostExecute gives the resulting
 * list, which may be null, to the adapter. Taps go to the host's listener, and long presses open a
 * dialog that deletes the file on the device. The host must implement the listener interface and
 * be a PlaybackActivityNew.
 */
package com.telrilia.camera.view.fragment;

import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.telrilia.camera.R;
import com.telrilia.camera.bean.FileBean;
import com.telrilia.camera.manager.CmdManager;
import com.telrilia.camera.util.LogUtils;
import com.telrilia.camera.view.activity.PlaybackActivityNew;
import com.telrilia.camera.view.adapter.FileListHeaderGridAdapter;
import com.telrilia.camera.view.customview.MyDialog;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * 列表 碎片
 * Activities containing this fragment MUST implement the {@link OnListFragmentInteractionListener}
 * interface.
 */
public class FileListFragment1 extends Fragment {

    /**
     * Bundle key under which newInstance stores the name list; onCreate reads back only the type
     * key.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";
    //视频类型
    private static final String ARG_TYPE = "VIDEO_TYPE";
    /**
     * May be null after a load: loadFiles assigns null when no names arrive, and the sort and
     * addItem check for that.
     */
    private List<FileBean> mFileList;
    private FileListHeaderGridAdapter mAdapter;
    private OnListFragmentInteractionListener mListener;
    private StickyGridHeadersGridView recyclerView;

    /**
     * Assigned in onCreateView before the load starts, because the task's callbacks and the
     * parse-error path in nameToFileBean call it.
     */
    PlaybackActivityNew playbackActivity;
    private MyDialog myDialog;

    //当前文件的类型 0 前录 1 加锁 3 照片 4 后录
    private int videotype = 0;
    //获取到的历史文件名集合
    private List<String> nameList = null;
    //选中的要删除的文件
    private FileBean selectFile = null;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FileListFragment1() {
    }


    /**
     * Puts the list and the type into the arguments Bundle, which the framework keeps across
     * recreation, so onCreate can restore the type.
     */
    @SuppressWarnings("unused")
    public static FileListFragment1 newInstance(ArrayList<String> list, int videotype) {
        FileListFragment1 fragment = new FileListFragment1();
        Bundle args = new Bundle();
        args.putStringArrayList(ARG_COLUMN_COUNT, list);
        args.putInt(ARG_TYPE, videotype);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            videotype = getArguments().getInt(ARG_TYPE);
        }
    }

    /**
     * 根据类型获取不同的文件列表
     *
     * @param videotype
     */
    private void loadFiles(int videotype) {
        // Any value other than 0, 1, 3 or 4 matches no case, so on a first load nameList stays
        // null and mFileList becomes null below.
        switch (videotype) {
            case 0:
                loadVideoFront();
                break;
            case 1:

                loadVideoLock();
                break;

            case 3:
                loadPhoto();
                break;

            case 4:

                loadVideoAfter();
                break;
        }

        // When there are no names this assigns null, and onPostExecute then passes null to the
        // adapter.
        mFileList = nameListToFileList(nameList);


        if (mFileList != null) {

            // ComparatorValues orders by dayTime descending, newest first.
            Collections.sort(mFileList, new ComparatorValues());
        }


    }

    /**
     * Removes the first bean whose fileName equals the given name and refreshes the grid; an empty
     * name or an empty or null list is ignored.
     */
    public void delItem(String file) {
        Log.e("delItem", file + "");

        if (TextUtils.isEmpty(file)) {
            return;
        }

        if (mFileList == null) {

            return;
        }

        if (mFileList.size() < 1) {
            return;
        }
        FileBean delFile = null;
        for (FileBean bean : mFileList) {
            if (bean.fileName.equals(file)) {
                delFile = bean;
                // Leaving the for-each loop right after the removal keeps its iterator from
                // advancing over the changed list, which would throw
                // ConcurrentModificationException.
                mFileList.remove(delFile);

                mAdapter.notifyDataSetChanged();

                break;
            }
        }


        mAdapter.notifyDataSetChanged();


    }

    /**
     * Appends without re-sorting, so a new file stays at the end whatever its time; nothing
     * happens before onCreateView has built the adapter.
     */
    public void addItem(FileBean file) {
        // mFileList can be null after a load with no names; a new list then takes the file.
        try {
            if (mAdapter != null) {
                if (mFileList == null) {
                    mFileList = new ArrayList<>();
                    // setList hands the new list to the adapter, so the grid and the click
                    // handlers that index mFileList refer to the same items.
                    mAdapter.setList(mFileList);
                }

                mFileList.add(file);

                mAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {
            // Any exception while adding is printed and swallowed, and the method returns
            // normally.
            e.printStackTrace();


        }

    }


    /**
     * 获取前摄像头文件
     */
    private void loadVideoFront() {

        LogUtils.d("开始获取前录");
        if (nameList == null) {
            // The names are fetched once and cached in nameList, so a later load of any type
            // reuses them instead of asking CmdManager again.
            nameList = CmdManager.getInstance().getVideoFront(null);
        }
    }

    private void loadVideoAfter() {
        LogUtils.d("开始获取后录");
        if (nameList == null) {
            nameList = CmdManager.getInstance().getVideoAfter(null);
        }

    }

    private void loadPhoto() {
        if (nameList == null) {
            nameList = CmdManager.getInstance().getPhoto(null);
        }

    }

    private void loadVideoLock() {



        if (nameList == null) {
            nameList = CmdManager.getInstance().getVideoLock(null);
        }






    }


    /**
     * 文件名列表转换成文件类列表集合
     *
     * @param nameList
     * @return
     */
    private List<FileBean> nameListToFileList(List<String> nameList) {

        if (nameList == null) {
            return null;
        }

        List<FileBean> fileList = new ArrayList<>();

        for (String fileName : nameList) {

            FileBean file = nameToFileBean(fileName);

            if (file != null) {
                fileList.add(file);
            } else {
                LogUtils.e("file == null");
            }
        }

        return fileList;
    }

    /**
     * 文件名转换成文件类
     *
     * @param fileName
     * @return
     */
    private FileBean nameToFileBean(String fileName) {

        FileBean file = new FileBean();

        file.fileName = fileName;

        file.fileType = videotype;


        // The flag is read for every name and picks the layout; shift is 19 - 4 = 15 when it is
        // set, else 0.
        boolean is_conncect_supper_wifi = CmdManager.getInstance().isSupperWifi();
        int shift = (is_conncect_supper_wifi) ? 19 - 4 : 0;


        // Without the flag, names shorter than 34 characters get the current time; with the flag
        // there is no length check, so the substrings below need names of at least 22 characters.
        if (file.fileName.length() < 34 && !is_conncect_supper_wifi) {

            initDefautTime(file);
        } else {

            String startTimeStr = null, endTimeStr;
            if (!is_conncect_supper_wifi) {
                // Without the flag, substring(4, 18) takes the 14-character start stamp, the
                // length of the yyyyMMddHHmmss pattern.
                startTimeStr = fileName.substring(4, 18);
            }
            // Without the flag this reads characters 19 to 32; with shift 15 it reads 4 to 17,
            // where the other layout keeps its start stamp.
            endTimeStr = fileName.substring(19 - shift, 33 - shift);


            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

            Date startDate, endDate;

            try {

                startDate = (is_conncect_supper_wifi) ? null : simpleDateFormat.parse(startTimeStr);

                endDate = simpleDateFormat.parse(endTimeStr);

            } catch (ParseException e) {
                e.printStackTrace();

                // A parse failure shows a toast naming the file, falls back to the current time
                // and returns the bean at once, leaving its duration unset.
                playbackActivity.showToast(getString(R.string.get_file_time_error) + " " + file.fileName);

                initDefautTime(file);
                return file;
            }

            long startTime = (is_conncect_supper_wifi) ? -1 : startDate.getTime();
            // The chained assignment stores the end time both as dayTime, the sort key, and in
            // endTime for the duration.
            long endTime = file.dayTime = endDate.getTime();

            if (!is_conncect_supper_wifi) {

                // The cast applies to the millisecond difference before the division, so an end
                // 65000 ms after the start gives a duration of 65.
                file.duration = (int) (endTime - startTime) / 1000;
            } else {

                try {

                    // With the flag, characters 19 to 21 hold the duration as three digits; for
                    // example "045" parses to 45.
                    file.duration = Integer.parseInt(fileName.substring(19, 22));
                } catch (NumberFormatException e) {

                    // A non-numeric duration takes the same fallback as a bad time stamp.
                    playbackActivity.showToast(getString(R.string.get_file_time_error) + " " + file.fileName);

                    initDefautTime(file);
                    return file;
                }


            }


        }
        if (file.fileType != videotype) {
            return null;
        }
        return file;
    }


    /**
     * 初始化默认时间
     */
    private void initDefautTime(FileBean file) {
        // Every date field and dayTime come from the current clock, so under the descending sort
        // these files usually come first; MONTH is zero-based, giving 0 to 11.
        file.year = Calendar.getInstance().get(Calendar.YEAR);
        file.month = Calendar.getInstance().get(Calendar.MONTH);
        file.day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        file.hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        file.minute = Calendar.getInstance().get(Calendar.MINUTE);
        file.sencond = Calendar.getInstance().get(Calendar.SECOND);
        file.dayTime = Calendar.getInstance().getTimeInMillis();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.synmoon_file_list_fragment_base, container, false);
        // Set the adapter
        recyclerView = view.findViewById(R.id.id_Headrs_GridView);

        // mFileList is still null on the first creation, so the adapter has no data until
        // onPostExecute calls setList.
        mAdapter = new FileListHeaderGridAdapter(getActivity(), mFileList);

        recyclerView.setAdapter(mAdapter);

        recyclerView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                LogUtils.d("recyclerView onItemClick mListener ==null " + (mListener == null));
                if (mListener != null) {

                    // position indexes mFileList directly, so the list must hold the same items in
                    // the same order as the adapter shows them.
                    mListener.onListFragmentInteraction(mFileList.get(position));
                }
            }
        });

        recyclerView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // Kept in a field because the reused dialog's onOk reads selectFile only when the
                // user confirms.
                selectFile = mFileList.get(position);
                showDeleteFile();

                return true;
            }


        });
        playbackActivity = (PlaybackActivityNew) getActivity();
        // The load starts only when no list exists yet, so a view rebuilt on the same fragment
        // instance keeps its list.
        if (mFileList == null) {
            mFileList = new ArrayList<>();
            update();
        }

        return view;
    }

    /**
     * 删除文件提示框
     */
    public void showDeleteFile() {
        // The dialog and its listener are built once; the listener reads the selectFile field, so
        // each confirmation deletes the most recently long-pressed file.
        if (myDialog == null) {
            myDialog = new MyDialog(getActivity());
            myDialog.setContent(R.string.confirm_delete_file);
            myDialog.setOnFloatWindonsClickLinteners(new MyDialog.OnFloatWindonsClickLinteners() {
                @Override
                public void onOk(View view) {

                    deleteFile(selectFile);
                }

                @Override
                public void onCancel(View view) {

                }
            });
        }
        myDialog.show();
    }


    private void deleteFile(FileBean file) {
        // Front (0) and rear (4) recordings are both sent as type 0, and locked (1) and photo (3)
        // pass through unchanged; a file with fileType 4 is deleted with type 0.
        int type = file.fileType == 0 || file.fileType == 4 ? 0 : file.fileType;
        boolean isDelete = CmdManager.getInstance().deleteVideo(file.fileName, type);

        // The entry leaves the list only when CmdManager reports success; on failure the list is
        // unchanged and a failure toast appears.
        if (isDelete) {
            mFileList.remove(file);
            mAdapter.notifyDataSetChanged();

            Toast.makeText(getActivity(), R.string.delete_sucess, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(getActivity(), R.string.delete_fail, Toast.LENGTH_SHORT).show();
        }


    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (getActivity() instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) getActivity();

        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof OnListFragmentInteractionListener) {
            mListener = (OnListFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnListFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }


    private void update() {

        new UpdateTextTask(getActivity()).execute();

    }

    class UpdateTextTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;

        UpdateTextTask(Context context) {
            this.context = context;
        }

        @Override
        protected void onPreExecute() {
            if (!playbackActivity.isFinishing()) {
                playbackActivity.showLoadingDialog();
                // 10 * 1000 = 10000 milliseconds is the limit passed to timeOutCloseLoadingDialog.
                playbackActivity.timeOutCloseLoadingDialog(10 * 1000);
            }
        }

        @Override
        protected Integer doInBackground(Void... params2) {

            // Runs on the worker thread and replaces mFileList, which onPostExecute then passes to
            // the adapter.
            loadFiles(videotype);

            return null;
        }

        @Override
        protected void onPostExecute(Integer result) {
            if (!playbackActivity.isFinishing()) {
                playbackActivity.dismisLoadingDialog();
            }
            // The list may be a new object or null after loadFiles, so it is passed again before
            // the refresh.
            mAdapter.setList(mFileList);
            mAdapter.notifyDataSetChanged();

            LogUtils.d("刷新列表");

        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(FileBean item);

        void onDelete(FileBean file);

        void onDownLoad(FileBean file);
    }

    /**
     * Sorts by dayTime descending: with o1.dayTime 1000 and o2.dayTime 2000 it returns 1 and o2
     * comes first; equal times return 0.
     */
    public static final class ComparatorValues implements Comparator<FileBean> {

        @Override
        public int compare(FileBean o1, FileBean o2) {


            if (o2.dayTime > o1.dayTime) {
                return 1;
            } else if (o2.dayTime == o1.dayTime) {
                return 0;
            } else {
                return -1;
            }
        }

    }


}
