/*
 * Scrambles or restores a file in place by XOR-ing each byte with the low eight bits of its offset
 * inside a 32768-byte block; because the block size is a multiple of 256, that key byte equals the
 * file offset mod 256. XOR undoes itself, so encrypt and decrypt run identical steps and either
 * one reverses the other. The file is processed through memory-mapped windows, full blocks first
 * and then the remainder, with optional per-byte progress callbacks.
 */
package com.Mibetix.idealoa.utils.encrypt;

import com.Mibetix.idealoa.utils.CloseUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;

/**
 * 文件加密器
 *
 */
public class FileEncryption {

    private static String TEXT_SUFFIX = "";
    /**
     * Window size in bytes; being a multiple of 256 keeps the XOR key aligned with the file
     * offset.
     */
    private static int BUFFER_lenght = 32768;


    /**
     * Receives the zero-based offset of the byte just processed and the file length, once per
     * byte, so the last call reports length minus one.
     */
    public interface CipherListener {
        void onProgress(long curent, long tital);
    }

    /**
     * 对文件进行加密
     *
     * @param path     要加密的文件的绝对路径
     * @param listener 进度监听
     */
    public static boolean encrypt(String path, final CipherListener listener) {
        boolean run_ok = false;
        long startMs = 0;
        RandomAccessFile raf = null;
        try {
            startMs = System.currentTimeMillis();
            File file = new File(path);
            raf = new RandomAccessFile(file, "rw");
            //文件字节长度
            final long fileByteLen = raf.length();
            MappedByteBuffer buf = null;
            FileChannel fc = raf.getChannel();

            //前面的文件字节长度/缓冲区buffer长度 计算出循环次数
            long readTimes = fileByteLen / BUFFER_lenght;
            //余数为最后一次对应的大小
            long remainByteLenght = fileByteLen % BUFFER_lenght;

            // Example: a 70000-byte file gives two full blocks covering offsets 0 to 65535 and a
            // remainder of 4464 bytes mapped from offset 65536; an empty file gives no blocks and
            // a zero-length remainder.
            for (int i = 0; i < readTimes; i++) {
                //每次使用读写模式，只要设置一个缓冲区的大小
                buf = fc.map(FileChannel.MapMode.READ_WRITE, (long) i * BUFFER_lenght, BUFFER_lenght);
                for (int j = 0; j < BUFFER_lenght; j++) {
                    //对数据进行异或运算，返回字节类型，加密后写入字节数据
                    byte rawByte = buf.get(j);
                    // The int result keeps only its low byte after the cast, so for example j =
                    // 300 XORs the byte with 44 (0x2C).
                    byte newByte = (byte) (rawByte ^ j);
                    buf.put(j, newByte);

                    if (listener != null) {
                        // The long cast keeps block offsets from overflowing int in files over 2
                        // GiB.
                        listener.onProgress((long) i * BUFFER_lenght + j, fileByteLen);
                    }
                }
                //将数据同步到磁盘上
                buf.force();
                buf.clear();
            }
            //最后一次处理
            buf = fc.map(FileChannel.MapMode.READ_WRITE, readTimes * BUFFER_lenght, remainByteLenght);
            // Handles the tail shorter than one block; with a remainder of 0 the loop body never
            // runs.
            for (int j = 0; j < remainByteLenght; j++) {
                byte rawByte = buf.get(j);
                byte newByte = (byte) (rawByte ^ j);
                buf.put(j, newByte);

                if (listener != null) {
                    listener.onProgress(readTimes * BUFFER_lenght + j, fileByteLen);
                }
            }
            //将数据存入磁盘
            buf.force();
            buf.clear();
            fc.close();
            raf.close();
            System.out.println("加密用时：" + (System.currentTimeMillis() - startMs) / 1000 + "s");
            // true is returned only if every window was rewritten and forced without an exception;
            // any failure is printed and yields false, possibly with part of the file already
            // changed.
            run_ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(raf);
        }
        return run_ok;
    }

    /**
     * 对文件进行解密
     *
     * @param path     要解密的文件的绝对路径
     * @param listener 进度监听
     */
    public static boolean decrypt(String path, final CipherListener listener) {
        // Same steps as encrypt, since XOR-ing again with the same key restores each byte.
        boolean run_ok = false;
        long startMs = 0;
        RandomAccessFile raf = null;
        try {
            startMs = System.currentTimeMillis();
            File file = new File(path);
            raf = new RandomAccessFile(file, "rw");
            //文件字节长度
            final long fileByteLen = raf.length();
            MappedByteBuffer buf = null;
            FileChannel fc = raf.getChannel();

            //前面的文件字节长度/缓冲区buffer长度 计算出循环次数
            long readTimes = fileByteLen / BUFFER_lenght;
            //余数为最后一次对应的大小
            long remainByteLenght = fileByteLen % BUFFER_lenght;

            for (int i = 0; i < readTimes; i++) {
                //每次使用读写模式，只要设置一个缓冲区的大小
                buf = fc.map(FileChannel.MapMode.READ_WRITE, (long) i * BUFFER_lenght, BUFFER_lenght);
                for (int j = 0; j < BUFFER_lenght; j++) {
                    byte rawByte = buf.get(j);
                    byte newByte = (byte) (rawByte ^ j);
                    buf.put(j, newByte);
                    if (listener != null) {
                        listener.onProgress((long) i * BUFFER_lenght + j, fileByteLen);
                    }
                }
                buf.force();
                buf.clear();
            }
            //最后一次处理
            buf = fc.map(FileChannel.MapMode.READ_WRITE, readTimes * BUFFER_lenght, remainByteLenght);
            for (int j = 0; j < remainByteLenght; j++) {
                byte rawByte = buf.get(j);
                byte newByte = (byte) (rawByte ^ j);
                buf.put(j, newByte);

                if (listener != null) {
                    listener.onProgress(readTimes * BUFFER_lenght + j, fileByteLen);
                }
            }
            buf.force();
            buf.clear();
            fc.close();
            raf.close();
            System.out.println("解密用时：" + (System.currentTimeMillis() - startMs) / 1000 + "s");
            run_ok = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.close(raf);
        }
        return run_ok;
    }

    // 测试主函数
    public static void main(String args[]) throws Exception {
        new FileEncryption();
        // Test entry point that runs decrypt on a fixed local path with a listener that ignores
        // progress.
        decrypt("d:/mail.exe", new CipherListener() {
            @Override
            public void onProgress(long curent, long tital) {
            }
        });
    }
}
