/*
 * Single callback invoked on successful identity verification; it carries no data.
 */
package com.obteria.sdk.inter;

/**
 * 实名认证成功
 */
public interface CertificationListener {
    void certificationSuccess();
}
