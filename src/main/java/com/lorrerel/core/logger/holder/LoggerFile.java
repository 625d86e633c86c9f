package com.lorrerel.core.logger.holder;

import kotlin.Metadata;
import kotlin.Unit;
import kotlin.io.CloseableKt;
import kotlin.io.FilesKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Charsets;

import com.google.gson.Gson;
import com.lorrerel.core.managers.logger.Logger;
import com.lorrerel.profinanceapi.models.records.ErrorObj;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * Class responsible for saving error logs to file and reading them from it
 */
@Metadata(mv = {1, 1, 15}, d1 = "\u00006\n\u0002\u0018\u0002\n\u0002\u0010\0\n\0\n\u0002\u0010\u000e\n\u0002\b\u0002\n\u0002\u0010\u0002\n\0\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0010\u001f\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\u0018\0 \u00112\u00020\u0001:\u0001\u0011B\r\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u00a2\u0006\u0002\u0010\u0004J\u0006\u0010\u0005\u001a\u00020\u0006J$\u0010\u0007\u001a\u0012\u0012\u0004\u0012\u00020\u00030\bj\b\u0012\u0004\u0012\u00020\u0003`\t2\f\u0010\n\u001a\b\u0012\u0004\u0012\u00020\f0\u000bJ\u0016\u0010\r\u001a\u0012\u0012\u0004\u0012\u00020\u00030\bj\b\u0012\u0004\u0012\u00020\u0003`\tJ\b\u0010\u000e\u001a\u00020\u000fH\u0002J\u0014\u0010\u0010\u001a\u00020\u00062\f\u0010\n\u001a\b\u0012\u0004\u0012\u00020\f0\u000bR\u000e\u0010\u0002\u001a\u00020\u0003X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u0012", d2 = {"Lcom/lorrerel/core/managers/logger/holder/LoggerFile;", "", "fileDir", "", "(Ljava/lang/String;)V", "clearFile", "", "createJsonListFromErrorsList", "Ljava/util/ArrayList;", "Lkotlin/collections/ArrayList;", "errors", "", "Lcom/lorrerel/profinanceapi/models/records/ErrorObj;", "createJsonListFromFile", "openFile", "Ljava/io/File;", "saveToFile", "Companion", "app_BrazilRelease"})
public final class LoggerFile {
    public static final LoggerFile.Companion Companion = new LoggerFile.Companion((DefaultConstructorMarker)null);
    private final String fileDir;
    
    private final File openFile() {
        try {
            File file = new File(this.fileDir, "errorLogs.txt");
            if (!file.exists()) {
                file.createNewFile();
            }

            return file;
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    public final void clearFile() {
        try {
            File file = this.openFile();
            if (file.delete()) {
                file.createNewFile();
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }

    }

    public final void saveToFile(Collection<ErrorObj> errors) {
        Intrinsics.checkParameterIsNotNull(errors, "errors");

        try {
            File file = this.openFile();
            Charset charset = Charsets.UTF_8;
            OutputStream out = new FileOutputStream(file);
            Writer streamWriter = new OutputStreamWriter(out, charset);
            Closeable closeable = streamWriter instanceof BufferedWriter ? (BufferedWriter)streamWriter : new BufferedWriter(streamWriter, 8192);
            Throwable cause = null;

            try {
                BufferedWriter bufferedWriter = (BufferedWriter)closeable;
                Iterator<ErrorObj> iterator = errors.iterator();

                while(iterator.hasNext()) {
                    ErrorObj itemToWrite = iterator.next();
                    bufferedWriter.write((new Gson()).toJson(itemToWrite));
                    bufferedWriter.newLine();
                }

            } catch (Throwable throwable) {
                cause = throwable;
                throw throwable;
            } finally {
                CloseableKt.closeFinally(closeable, cause);
            }
        } catch (IOException e) {
            Logger.INSTANCE.logError("writeToFile", e);
        }

    }

    public final ArrayList<String> createJsonListFromFile() {
        File file = this.openFile();
        final ArrayList<String> stringArray = new ArrayList<>();
        FilesKt.forEachLine(file, Charsets.UTF_8, new Function1<String, Unit>() {
            public Unit invoke(String it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                stringArray.add(it);
                return Unit.INSTANCE;
            }

        });
        return stringArray;
    }

    public final ArrayList<String> createJsonListFromErrorsList(Collection<ErrorObj> errors) {
        Intrinsics.checkParameterIsNotNull(errors, "errors");
        ArrayList<String> stringList = new ArrayList<>();
        Iterator<ErrorObj> iterator = errors.iterator();

        while(iterator.hasNext()) {
            ErrorObj error = iterator.next();
            stringList.add((new Gson()).toJson(error));
        }

        return stringList;
    }

    public LoggerFile(String fileDir) {
        Intrinsics.checkParameterIsNotNull(fileDir, "fileDir");
        this.fileDir = fileDir;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Metadata(mv = {1, 1, 15}, d1 = "\0\u0012\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\u000e\n\0\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\u0005", d2 = {"Lcom/lorrerel/core/managers/logger/holder/LoggerFile$Companion;", "", "()V", "FILE_NAME", "", "app_BrazilRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
