package com.lanvevio.user.utils;

import androidx.core.content.FileProvider;

/**
 * The code asks for file URIs under two authorities that differ only in case:
 * "com.lanvevio.user.fileProvider" (contract download, app update) and
 * "com.lanvevio.user.fileprovider" (camera shots for reviews and repair requests).
 * The manifest declares FileProvider itself for the first and this class for the second, so the
 * two providers have different component names; both share the same path roots.
 */
public class LowerFileProvider extends FileProvider {
}
