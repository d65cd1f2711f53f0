/*
 * Static helpers for app-private text files, coloring regex matches in styled text, recursive
 * deletion, and turning event strings into click handlers. Appends run on a new thread, but reads
 * run on the caller's thread, so a read made right after an append may not yet see the new line.
 * Click handlers parse an event of the form type!_!argument when the view is clicked, not when the
 * handler is built. Depending on the type, the handler opens ShowDpaActivity, hands off to
 * ShowTaobaoPage, or switches fragments inside IndexActivity.
 */
package monsters.zmq.wzg.method;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import monsters.zmq.wzg.activity.IndexActivity;
import monsters.zmq.wzg.activity.ShowDpaActivity;

public class MethodUtil {
    /**
     * 追加文件：使用FileWriter，在新线程中执行
     */
    public static void addToFileText(final String filename,final String fileContent) {
        // Each call starts its own thread, so several appends to the same file have no guaranteed
        // order, and the method returns before the write happens.
        Runnable runnable=new Runnable() {
            @Override
            public void run() {

                try {
                    File file = new File(FileConstant.FilesDir, filename);
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    // The second argument opens the file in append mode, and every call adds
                    // fileContent plus a newline, so appending "a" and then "b" yields "a\nb\n".
                    FileWriter fileWriter =  new FileWriter(file, true);
                    fileWriter.write(fileContent + "\n");
                    fileWriter.flush();
                    fileWriter.close();

                } catch (Exception e) {
                    // Failures are only logged, and the caller is never told.
                    Log.e("zmq", "追加文字错误", e);
                }
            }
        };
        new Thread(runnable).start();
    }
    /**
     * Reads the whole file in FileConstant.FilesDir as UTF-8 and rejoins the lines with a trailing
     * newline after each one. A file holding "x\ny" therefore comes back as "x\ny\n", with or
     * without a final newline. A missing file is created empty and the empty string is returned.
     */
    public static String reFileText(String filename) {
        String res = "";
        try {
            File file = new File(FileConstant.FilesDir, filename);
            if (file.isFile() && file.exists()) {
                InputStreamReader read = new InputStreamReader(new FileInputStream(file), "UTF-8");
                BufferedReader bufferedReader = new BufferedReader(read);
                String lineTxt = null;
                while ((lineTxt = bufferedReader.readLine()) != null) {
                    res += lineTxt + "\n";
                }
                read.close();
                return res;
            }else{
                // Creating the file here means a later addToFileText finds it already present.
                file.createNewFile();
            }

        } catch (Exception e) {
            Log.e("zmq", "读取文件错误", e);
        }
        return res;
    }

    /**
     * 通过正则表达式将SpannableStringBuilder中符合正则表达式的字染成指定颜色,有多个符合正则表达式的，都将染色
     * @param regex 例如：[\\[\\]](.+?)[\\[\\]] 中括号中间的字
     * @param color 例如：Color.RED
     */
    public static SpannableStringBuilder changeTextColor(SpannableStringBuilder builder,String regex,int color){
        String resource=builder.toString();
        // Text of zero or one character is returned untouched.
        if(resource.length()>1){
            Pattern pattern=Pattern.compile(regex);
            Matcher matcher=pattern.matcher(resource);
            int restart=0;
            while (matcher.find()) {
                // Zero-length matches are skipped. With the bracket regex, "a[b]c" colors "[b]",
                // which covers offsets 1 to 4.
                if(!"".equals(matcher.group())){
                    int start=matcher.start();
                    int end=matcher.end();
                    restart=end;
                    ForegroundColorSpan redSpan = new ForegroundColorSpan(color);
                    // Exclusive-exclusive spans do not grow when text is later inserted at either
                    // edge.
                    builder.setSpan(redSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return builder;
    }
    /**
     * 删除文件，包括文件夹
     */
    public static void deleteFile(File oldPath) {
        if (oldPath.isDirectory()) {
            File[] files = oldPath.listFiles();
            for (File file : files) {
                deleteFile(file);
            }
            oldPath.delete();
        } else {
            oldPath.delete();
        }
    }


    /**
     * 清空文件夹内容；若为文件则删除
     */
    public static void clearFile(File oldPath) {
        // Unlike deleteFile, a directory passed here survives and only its contents are removed; a
        // null path is ignored.
        if(oldPath!=null){
            if (oldPath.isDirectory()) {
                File[] files = oldPath.listFiles();
                for (File file : files) {
                    deleteFile(file);
                }
            } else {
                oldPath.delete();
            }
        }

    }




    public static View.OnClickListener getOnClickListener(final String event, final Context context) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The event is split on the literal separator, so "dap!_!42" gives ["dap","42"];
                // only the matching branches read the second part.
                String eventInfo[]= event.split("!_!");
                if(eventInfo[0].equals("dap")){
                    Intent intent=new Intent();
                    // The id must parse as an int, or a NumberFormatException is thrown inside the
                    // click.
                    intent.putExtra("dapId",Integer.parseInt(eventInfo[1]));
                    intent.setClass(context, ShowDpaActivity.class);
                    context.startActivity(intent);
                }else if(eventInfo[0].equals("taoPage")){
                    // The cast requires the context to be an Activity.
                    ShowTaobaoPage.showTaoBAOPage((Activity)context,eventInfo[1]);
                }else if(eventInfo[0].equals("fragment")){
                    // Fragment switches act only when the context's class is exactly
                    // IndexActivity, not a subclass; otherwise the click does nothing.
                    if(context.getClass()==IndexActivity.class){
                        if(eventInfo[1].equals("dap")){
                            ((IndexActivity)context).replace(IndexActivity.dapFragment_num);
                        }else if(eventInfo[1].equals("index")){
                            ((IndexActivity)context).replace(IndexActivity.indexFragment_num);
                        }else if(eventInfo[1].equals("trial")){
                            ((IndexActivity)context).replace(IndexActivity.trialFragment_num);
                        }else if(eventInfo[1].equals("user")){
                            ((IndexActivity)context).replace(IndexActivity.userFragment_num);
                        }else if(eventInfo[1].equals("user")){
                            ((IndexActivity)context).replace(IndexActivity.userFragment_num);
                        }
                    }
                }else{
                    // Unknown event types are only logged.
                    Log.w("zmq","事件："+event+",未定义");
                }
            }
        };
    }
}
