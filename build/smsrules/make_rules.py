#!/usr/bin/env python3
"""Builds src/main/assets/smsfirewall/rule_{white,black,main}_encrypted.zip and country.db.lzma
from the files here.

The JSON rule files go in as they are: AesCipher.decrypt returns text it cannot decrypt unchanged.
dic.key cannot be plain, because KeywordScorer joins the file's lines before splitting on "\\n",
so dic.txt is encrypted with AesCipher's own key (16 zero bytes, key = IV, AES/CBC/PKCS5, Base64).
dic.key and tms.model ship LZMA_Alone-compressed as dic.key.lzma / tms.model.lzma, the names
RuleFileManager.updateSvmRules decompresses.
country.db.lzma is the caller-ID library that RuleFileManager.prepareLocalRules unpacks where none
is: number_mark rows from country_marks.txt (number TAB mark), ver and patch_ver from
country_version.cfg.
"""
import lzma, os, sqlite3, subprocess, tempfile, zipfile

here = os.path.dirname(os.path.abspath(__file__))
out = os.path.join(here, '..', '..', 'src', 'main', 'assets', 'smsfirewall')
os.makedirs(out, exist_ok=True)

def read_path(path):
    with open(path, 'rb') as f:
        return f.read()

def read(name):
    return read_path(os.path.join(here, name))

def aes_b64(data):
    return subprocess.run(['openssl', 'enc', '-aes-128-cbc', '-K', '00' * 16, '-iv', '00' * 16,
                           '-base64', '-A'], input=data, stdout=subprocess.PIPE, check=True).stdout

def write_zip(name, entries):
    path = os.path.join(out, name)
    with zipfile.ZipFile(path, 'w', zipfile.ZIP_DEFLATED) as z:
        for entry, data in entries:
            info = zipfile.ZipInfo(entry, date_time=(2020, 1, 1, 0, 0, 0))
            info.compress_type = zipfile.ZIP_DEFLATED
            z.writestr(info, data)

write_zip('rule_white_encrypted.zip', [('white_rules.json', read('white_rules.json')),
                                       ('white_rules_version.cfg', read('white_rules_version.cfg'))])
write_zip('rule_black_encrypted.zip', [('black_rules.json', read('black_rules.json')),
                                       ('black_rules_version.cfg', read('black_rules_version.cfg'))])
dic_key = aes_b64(read('dic.txt').rstrip(b'\n'))
write_zip('rule_main_encrypted.zip', [
    ('dic.key.lzma', lzma.compress(dic_key, format=lzma.FORMAT_ALONE)),
    ('tms.model.lzma', lzma.compress(read('tms.model'), format=lzma.FORMAT_ALONE)),
    ('svm_rules_version.cfg', read('svm_rules_version.cfg'))])

with tempfile.TemporaryDirectory() as tmp:
    db_path = os.path.join(tmp, 'country.db')
    db = sqlite3.connect(db_path)
    db.execute('CREATE TABLE android_metadata (locale TEXT)')
    db.execute("INSERT INTO android_metadata VALUES ('zh_CN')")
    db.execute('CREATE TABLE version (ver TEXT, patch_ver TEXT)')
    version = read('country_version.cfg').decode().strip()
    db.execute('INSERT INTO version VALUES (?, ?)', (version, version))
    db.execute('CREATE TABLE number_mark (number TEXT, mark TEXT)')
    for line in read('country_marks.txt').decode('utf-8').splitlines():
        if line:
            db.execute('INSERT INTO number_mark VALUES (?, ?)', line.split('\t', 1))
    db.commit()
    db.close()
    with open(os.path.join(out, 'country.db.lzma'), 'wb') as f:
        f.write(lzma.compress(read_path(db_path), format=lzma.FORMAT_ALONE))
