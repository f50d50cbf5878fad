package vn.com.welvorio.framework;

/**
 * Made by Game at start; the screens read and write their files with java.io directly.
 */
public class FileIO {
}
